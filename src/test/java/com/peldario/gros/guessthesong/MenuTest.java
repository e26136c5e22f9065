/*
 * Builds MainActivity and checks that the play, categories and online buttons start Player,
 * ChooseCategory_Activity and OnlineDuel. Each started intent is built into its activity, and the
 * test reads that activity's first screen. The login typed into edtLogin ends up in the lobby
 * header.
 */
package com.peldario.gros.guessthesong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private Intent tap(MainActivity menu, int id) {
        menu.findViewById(id).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void menuOpensTheGameTheCategoriesAndTheDuel() {
        // Set before the menu is built so every activity started from it finds a server address.
        // Port 1 has no FTP server, and nothing checked here needs one.
        System.setProperty("duel.server", "localhost:1");
        GameTestSupport.giveMediaInfo();
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The offline game starts on level 1 of 3, with its first task text.
        Activity player = Robolectric.buildActivity(Player.class, tap(menu, R.id.btnPlay)).setup().get();
        assertEquals("Песня группы Кино о лесной птице", ((TextView) player.findViewById(R.id.textViewTask)).getText().toString());
        assertEquals("Уровень № 1 из 3", ((TextView) player.findViewById(R.id.tvNumberLevel)).getText().toString());

        Activity categories = Robolectric.buildActivity(ChooseCategory_Activity.class, tap(menu, R.id.btnCategories)).setup().get();
        assertEquals(3, ((ListView) categories.findViewById(R.id.list)).getAdapter().getCount());

        ((EditText) menu.findViewById(R.id.edtLogin)).setText("Вася");
        // The login is typed just before the online button is tapped, so it is carried in the
        // intent the lobby is built from.
        Activity duel = Robolectric.buildActivity(OnlineDuel.class, tap(menu, R.id.btnOnline)).setup().get();
        assertTrue(((TextView) duel.findViewById(R.id.txtZagolovokOnline)).getText().toString().endsWith("пользователем Вася"));
    }
}
