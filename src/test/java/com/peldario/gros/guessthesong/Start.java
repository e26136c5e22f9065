/*
 * Builds the launch intent that the package manager reports for this app and starts MainActivity
 * with it through Robolectric. It then walks the content view's tree and prints each TextView's
 * text, or the TextView's hint in brackets when the text is empty.
 */
package com.peldario.gros.guessthesong;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the game under Robolectric as the launcher would and prints what the main menu shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        // The intent comes from the package manager's launch entry for this package rather than
        // being built by hand, and buildActivity then starts MainActivity with it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() drives create, start, post-create, resume and visible, so the menu's views exist
        // and are attached before the walk reads them.
        MainActivity menu = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        System.out.println("Started " + launch.getComponent().getClassName() + ", its menu shows:");
        print((ViewGroup) menu.findViewById(android.R.id.content));
    }

    /**
     * Depth-first walk: a nested group is printed in place before its later siblings, so output
     * follows layout order. Buttons are TextViews, so their labels print too, and any other view
     * is skipped.
     */
    private static void print(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) print((ViewGroup) child);
            else if (child instanceof TextView) {
                TextView text = (TextView) child;
                System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
            }
        }
    }
}
