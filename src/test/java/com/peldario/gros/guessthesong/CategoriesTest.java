/*
 * Drives ChooseCategory_Activity and Player under Robolectric against the app's DBHelper database.
 * The tests cover listing and locking three categories, opening all of them for coins through a
 * dialog, and removing locks only after a paid purchase. They also cover the promo and main-menu
 * buttons and playing a category level by level. Each test starts from a freshly set-up category
 * screen with 100 coins. Progress stored by one built Player is what the next Player built in the
 * same test starts from, which is how level 2 is reached after level 1 is guessed.
 */
package com.peldario.gros.guessthesong;

import static com.peldario.gros.guessthesong.GameTestSupport.PLAYER_LETTERS;
import static com.peldario.gros.guessthesong.GameTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.PlayStoreBilling;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
    private ChooseCategory_Activity screen;

    @Before
    public void openCategories() {
        // setup() takes the activity through create, start, resume and visible, so the list and
        // buttons exist before any test touches them.
        screen = Robolectric.buildActivity(ChooseCategory_Activity.class).setup().get();
    }

    private ListView list(ChooseCategory_Activity activity) {
        return (ListView) activity.findViewById(R.id.list);
    }

    /**
     * A row counts as locked when its imgClose view is visible. The row is inflated fresh from the
     * adapter with no recycled view, so it reflects the adapter's current data.
     */
    private boolean locked(ChooseCategory_Activity activity, int position) {
        ListView list = list(activity);
        return list.getAdapter().getView(position, null, list).findViewById(R.id.imgClose).getVisibility() == View.VISIBLE;
    }

    private DBHelper db() {
        return new DBHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Opens the open-all dialog, presses the given button, then idles the main looper so whatever
     * the click posted has run before the caller checks coins, flags or toasts.
     */
    private void answerOpenAll(int which) {
        screen.findViewById(R.id.btn_OM).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(screen.getMainLooper()).idle();
    }

    @Test
    public void categoriesAreListedAndOnlyOpenOnesStart() {
        assertEquals(3, list(screen).getAdapter().getCount());
        assertFalse(locked(screen, 0));
        assertTrue(locked(screen, 2));

        // performItemClick takes view, position and id. Clicking the locked row only shows the
        // closed-category toast and starts no activity.
        list(screen).performItemClick(null, 2, 2);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Категория закрыта"));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The open row at position 1 starts Player with isWIFI true and, in this data, category id
        // 2.
        list(screen).performItemClick(null, 1, 1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Загружаем категорию"));
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Player.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isWIFI", false));
        assertEquals(2, started.getIntExtra("id", 0));
    }

    @Test
    public void fourHundredCoinsOpenAllCategoriesForGood() {
        // With the starting 100 coins, yes is refused: nothing is taken and nothing is unlocked.
        answerOpenAll(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Не достаточно монет"));
        assertEquals(100, db().getMoney());
        assertFalse(db().isOpenAllCategoryes());

        // changeMoney adds to the balance: 100 + 350 = 450. Answering no leaves both the coins and
        // the locks as they were.
        db().changeMoney(350);
        answerOpenAll(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(450, db().getMoney());
        assertFalse(db().isOpenAllCategoryes());

        // Yes now costs 400, so 450 - 400 = 50. A newly built screen shows row 2 unlocked, so the
        // unlock is stored and not just held by the first screen.
        answerOpenAll(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Категории открыты"));
        assertEquals(50, db().getMoney());
        ChooseCategory_Activity again = Robolectric.buildActivity(ChooseCategory_Activity.class).setup().get();
        assertFalse(locked(again, 2));
    }

    @Test
    public void locksGoOnlyWithAPaidPurchase() {
        // Without a recorded purchase the click leaves the flag unset. After setPaidForTest marks
        // the item as paid, the same click sets the flag and thanks the player.
        screen.findViewById(R.id.btn_UbratZamki).performClick();
        assertFalse(db().isOpenAllCategoryes());

        PlayStoreBilling.setPaidForTest("ubrat_zamki");
        screen.findViewById(R.id.btn_UbratZamki).performClick();
        assertTrue(db().isOpenAllCategoryes());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Спасибо за покупку"));
    }

    @Test
    public void promoOpensAndMainMenuGoesBack() {
        // Promo starts the promo activity, which is then built once to check that it sets up; main
        // menu finishes the category screen.
        screen.findViewById(R.id.btn_PROMO).performClick();
        assertEquals(promo.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(promo.class).setup();
        screen.findViewById(R.id.btn_MainMenu).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCategoryIsPlayedSongBySongAndItsProgressKept() {
        // Records every data source a MediaPlayer opens and gives each one media info of 30000 ms
        // with no preparation delay, so songs can be prepared.
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(30000, 0);
        });
        // Category id 1 over wifi. The level's song must be the most recent source opened.
        Intent rock = new Intent().putExtra("isWIFI", true).putExtra("id", 1);
        ActivityController<Player> controller = Robolectric.buildActivity(Player.class, rock).setup();
        Player player = controller.get();
        assertEquals("Категория\nРок", ((TextView) player.findViewById(R.id.txtCategory)).getText().toString());
        assertEquals("Уровень № 1 из 2", ((TextView) player.findViewById(R.id.tvNumberLevel)).getText().toString());
        assertEquals(DataSource.toDataSource("http://media.example/guessthesongs/resource/rock_gruppa.mp3"), played.get(played.size() - 1));

        // The right word opens NextStep. The controller then walks pause, resume, pause, stop and
        // destroy, as when the player returns from NextStep and then leaves the game.
        type(player, "рукаве", PLAYER_LETTERS);
        assertEquals(NextStep.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume().pause().stop().destroy();

        // A new Player for the same category resumes at level 2 of 2, so the reached level was
        // stored.
        player = Robolectric.buildActivity(Player.class, rock).setup().get();
        assertEquals("Уровень № 2 из 2", ((TextView) player.findViewById(R.id.tvNumberLevel)).getText().toString());
        assertEquals("Ветер перемен, песня о ...", ((TextView) player.findViewById(R.id.textViewTask)).getText().toString());
        // Guessing the last song shows the all-levels-done dialog. Confirming it finishes the
        // player once the looper has run the click.
        type(player, "ветер", PLAYER_LETTERS);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Вы прошли все уровни категории Рок"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(player.getMainLooper()).idle();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aSongThatCannotBeStreamedLeavesTheLevelPlayable() {
        // No media info provider is set in this test, so the song cannot be prepared. Pressing
        // play and then guessing must still reach NextStep.
        Player player = Robolectric.buildActivity(Player.class, new Intent().putExtra("isWIFI", true).putExtra("id", 1)).setup().get();
        player.findViewById(R.id.ButtonPlayStop).performClick();
        type(player, "рукаве", PLAYER_LETTERS);
        assertEquals(NextStep.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCategoryWithNoSongLeftGoesBackToTheMenuAndStartsOver() {
        // Prepares the wifi progress table with Rock's stored level already beyond its last song.
        db().CreateTableWIFI();
        db().CreateRECORDWIFI(1);
        db().UpdateCurrentLevelWIFI(2, 1); // past both songs of Rock
        // Only create() runs. During creation the activity must start MainActivity, finish itself
        // and reset the stored level to -1.
        Player player = Robolectric.buildActivity(Player.class, new Intent().putExtra("isWIFI", true).putExtra("id", 1)).create().get();
        assertEquals(MainActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
        assertEquals(-1, db().getCurrentLevellWIFI(1));
    }
}
