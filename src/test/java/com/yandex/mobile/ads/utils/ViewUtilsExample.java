/*
 * Prints what the static methods of j return on a 360x640 dp xhdpi screen: pixel and dp sizes,
 * density, the smaller side and 16 dp in pixels. It then prints whether teal counts as dark and
 * the teal colour at 40 percent as hex.
 */
package com.yandex.mobile.ads.utils;

import android.content.Context;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Example: the screen as the view utilities see it on a 360x640 dp, xhdpi phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ViewUtilsExample {
    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        System.out.println("screen: " + j.a(context) + "x" + j.b(context) + " px, " + j.c(context) + "x" + j.d(context)
                + " dp, density " + j.e(context) + ", smaller side " + j.f(context) + " dp; 16 dp = " + j.a(context, 16f) + " px");
        int teal = Color.rgb(0, 128, 128);
        System.out.println("teal is " + (j.a(teal) ? "dark" : "light") + "; 40% transparent: #" + Integer.toHexString(j.a(teal, 40f)));
    }
}
