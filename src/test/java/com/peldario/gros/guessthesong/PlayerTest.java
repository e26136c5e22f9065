/*
 * Tests the offline single-player game. Before each test Player is started with isWIFI false,
 * media info for its songs and the starting 100 coins. answer() reads the ten answer slots and
 * letters() the eighteen letter buttons, so tests can follow letters moving between them; db()
 * reads coins and the reached level as stored. A right word pays 10 coins and opens NextStep, and
 * hints are bought through a confirmation dialog. Finishing the last of three levels shows a
 * congratulation dialog and resets the stored level to -1.
 */
package com.peldario.gros.guessthesong;

import static com.peldario.gros.guessthesong.GameTestSupport.PLAYER_LETTERS;
import static com.peldario.gros.guessthesong.GameTestSupport.button;
import static com.peldario.gros.guessthesong.GameTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private ActivityController<Player> controller;
    private Player player;

    @Before
    public void startOfflineGame() {
        GameTestSupport.giveMediaInfo();
        // isWIFI false selects the offline set of three levels used by every test here.
        controller = Robolectric.buildActivity(Player.class, new Intent().putExtra("isWIFI", false)).setup();
        player = controller.get();
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /**
     * Empty slots add nothing, so the result holds only the letters placed so far; two typed
     * letters give a two-letter string.
     */
    private String answer() {
        StringBuilder word = new StringBuilder();
        for (int i = 1; i <= 10; i++) word.append(button(player, "btn_rez_" + i).getText());
        return word.toString();
    }

    /**
     * A letter moved into the answer leaves its button empty, which is why the length drops from
     * 18 to 16 after two letters.
     */
    private String letters() {
        StringBuilder all = new StringBuilder();
        for (String id : PLAYER_LETTERS) all.append(button(player, id).getText());
        return all.toString();
    }

    private DBHelper db() {
        return new DBHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Accepts the latest dialog and idles the looper so the purchase is applied before coins are
     * read.
     */
    private void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(player.getMainLooper()).idle();
    }

    @Test
    public void startShowsTheFirstUnplayedLevelAndKeepsTheReachedOne() {
        assertEquals("Песня группы Кино о лесной птице", text(R.id.textViewTask));
        assertEquals("Уровень № 1 из 3", text(R.id.tvNumberLevel));
        assertEquals("100", text(R.id.tvMoney));

        type(player, "кукушка", PLAYER_LETTERS);
        controller.pause().resume().pause().stop().destroy(); // back from NextStep, then the game is left
        // The intent carries no isWIFI, and the new Player resumes at level 2 of 3, so the reached
        // level was stored.
        Player again = Robolectric.buildActivity(Player.class, new Intent()).setup().get();
        assertEquals("Уровень № 2 из 3", ((TextView) again.findViewById(R.id.tvNumberLevel)).getText().toString());
    }

    @Test
    public void playStopsAndLeavingPauses() {
        player.findViewById(R.id.ButtonPlayStop).performClick();
        // The background shows the pause icon while playing and the play icon when stopped;
        // getCreatedFromResId tells which drawable was set.
        assertEquals(R.drawable.player_pause, shadowOf(player.findViewById(R.id.ButtonPlayStop).getBackground()).getCreatedFromResId());
        // Two seconds of looper time move the seek bar forward.
        shadowOf(player.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(((SeekBar) player.findViewById(R.id.seekBar)).getProgress() > 0);

        player.findViewById(R.id.ButtonPlayStop).performClick();
        assertEquals(R.drawable.player_play, shadowOf(player.findViewById(R.id.ButtonPlayStop).getBackground()).getCreatedFromResId());

        // Playing again and then pausing the activity stops playback, which shows as the play
        // icon.
        player.findViewById(R.id.ButtonPlayStop).performClick();
        controller.pause();
        assertEquals(R.drawable.player_play, shadowOf(player.findViewById(R.id.ButtonPlayStop).getBackground()).getCreatedFromResId());
    }

    @Test
    public void lettersMoveIntoTheAnswerAndBack() {
        String all = letters();
        // Every letter of the level's word is among the 18 offered.
        for (char c : "кукушка".toCharArray()) assertTrue(all.indexOf(c) >= 0);
        assertEquals(18, all.length());

        type(player, "ку", PLAYER_LETTERS);
        assertEquals("ку", answer());
        assertEquals(16, letters().length());

        // Tapping slot 2 sends its letter back, so the answer shrinks to one letter and the
        // letters grow back to 17.
        button(player, "btn_rez_2").performClick();
        assertEquals("к", answer());
        assertEquals(17, letters().length());
    }

    @Test
    public void aWrongWordIsToldAndTheRightOneWinsCoinsAndTheNextLevel() {
        String wrong = "кукушак";
        // A full-length wrong word gets the try-again toast, and all seven slots are then emptied,
        // last first, before the right word is typed.
        type(player, wrong, PLAYER_LETTERS);
        assertEquals("Мы не загадывали слово - " + wrong + "\nПопробуйте снова ! ", ShadowToast.getTextOfLatestToast());
        for (int i = 7; i >= 1; i--) button(player, "btn_rez_" + i).performClick();

        type(player, "кукушка", PLAYER_LETTERS);
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(NextStep.class.getName(), next.getComponent().getClassName());
        NextStep step = Robolectric.buildActivity(NextStep.class, next).setup().get();
        assertTrue(((TextView) step.findViewById(R.id.txtWord)).getText().toString().contains("кукушка"));
        assertTrue(((TextView) step.findViewById(R.id.txtSumm)).getText().toString().contains("10"));
        // Guessing pays 10 coins, 100 → 110, both on screen and in the database.
        assertEquals("110", text(R.id.tvMoney));
        assertEquals(110, db().getMoney());

        // Resuming after NextStep moves the game to level 2 and its task.
        controller.pause().resume();
        assertEquals("Уровень № 2 из 3", text(R.id.tvNumberLevel));
        assertEquals("Звезда по имени ...", text(R.id.textViewTask));
    }

    @Test
    public void hintsArePaidFromTheCoins() {
        db().changeMoney(200); // 300 coins
        // One letter costs 60, taking 300 to 240, and placing it puts that letter into the first
        // answer slot.
        player.findViewById(R.id.btn_Help_Char).performClick();
        confirm();
        assertEquals("к", answer());
        assertEquals(240, db().getMoney());

        // Removing the wrong letters costs 90, taking 240 to 150, and leaves only letters of the
        // word.
        player.findViewById(R.id.btn_RestRight).performClick();
        confirm();
        assertTrue(letters().matches("[кушка]*"));
        assertEquals(150, db().getMoney());

        player.findViewById(R.id.btn_Help_All).performClick();
        confirm();
        assertEquals(NextStep.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertEquals(40, db().getMoney()); // 150 - 120 + 10 for the guess
    }

    @Test
    public void tooFewCoinsTakeNothing() {
        // With 100 coins the whole-word hint, which costs 120, is refused, and nothing is charged.
        player.findViewById(R.id.btn_Help_All).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Мы сожалеем, но операция невозможна", shadowOf(dialog).getTitle().toString());
        assertEquals(100, db().getMoney());
    }

    @Test
    public void afterTheLastLevelTheGameIsOverAndStartsAgain() {
        // The setup's player is torn down before the stored level is changed, so the new Player
        // starts on the last level.
        controller.pause().stop().destroy();
        db().UpdateCurrentLevel(2);
        ActivityController<Player> last = Robolectric.buildActivity(Player.class, new Intent()).setup();
        type(last.get(), "дома", PLAYER_LETTERS);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Поздравляем вас !!!", shadowOf(dialog).getTitle().toString());
        // Finishing the last level resets the stored level to -1 and starts no NextStep; the game
        // ends through the dialog.
        assertEquals(-1, db().getCurrentLevell());
        assertNull(shadowOf(last.get()).getNextStartedActivity());
        // Confirming, once the looper has run the click, finishes the activity and dismisses the
        // dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(player.getMainLooper()).idle();
        assertTrue(last.get().isFinishing());
        assertFalse(dialog.isShowing());
    }
}
