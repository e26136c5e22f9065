package com.peldario.gros.guessthesong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowMediaPlayer;

/** What the game's tests share: media info for MediaPlayer, waiting on the main looper, typing a word. */
final class GameTestSupport {
    /**
     * 18 letter buttons per screen, with ids btn_try_1 to btn_try_18; the duel's ids carry the
     * prefix OD.
     */
    static final String[] PLAYER_LETTERS = new String[18];
    static final String[] DUEL_LETTERS = new String[18];

    static {
        for (int i = 0; i < 18; i++) {
            PLAYER_LETTERS[i] = "btn_try_" + (i + 1);
            DUEL_LETTERS[i] = "ODbtn_try_" + (i + 1);
        }
    }

    static void giveMediaInfo() {
        // 30000 ms is the length of every song and 0 ms the preparation delay, so a song is ready
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    /** Runs the main looper until the condition holds, for at most the given time. */
    static boolean idleUntil(BooleanSupplier condition, long millis) {
        // Measured in wall-clock time, because the FTP server and the screens' work run on real
        // threads.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each round runs all tasks queued on the main looper, then sleeps 1 ms so that other
            // threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    static Button button(Activity activity, String idName) {
        // Finds a button by its id name, for ids built from numbers.
        return (Button) activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }

    /** Taps, for each letter of the word, a letter button that holds it. */
    static void type(Activity activity, String word, String[] letterButtons) {
        for (char c : word.toCharArray()) {
            for (String id : letterButtons) {
                Button b = button(activity, id);
                // Only the first button showing the letter is tapped. A letter shown on no button
                // is skipped without notice.
                if (b.getText().toString().equals("" + c)) {
                    b.performClick();
                    break;
                }
            }
        }
    }
}
