/*
 * Both values are read from the system resources once, at class load, so later rotation or display
 * changes are not reflected.
 */
package com.weltaren;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The display's width in pixels and density.
 */
public final class Dimens
{

    private static final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
    public static final int SCREEN_WIDTH = metrics.widthPixels;
    public static final float DENSITY = metrics.density;

    private Dimens()
    {
    }
}
