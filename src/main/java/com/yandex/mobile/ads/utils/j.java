/*
 * Static helpers for screens and views: converting dp to pixels, reading the screen size in pixels
 * or dp, detaching views, measuring a view's on-screen rectangle and visible share, reading the
 * status bar height, and finding the dominant colour of a bitmap. Most methods take a Context only
 * to read its display metrics, so their results follow the current configuration. The colour
 * helpers chain together: b(WebView) takes a shrunken snapshot through a(WebView) and passes it to
 * a(Bitmap, boolean).
 */
package com.yandex.mobile.ads.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class j
{
    /**
     * Orders map entries by their count, so Collections.max yields the most frequent colour.
     */
    private static final Comparator<Map.Entry<Integer, Integer>> COLOR_COUNT_COMPARATOR = new Comparator<Map.Entry<Integer, Integer>>() {
        @Override
        public int compare(Map.Entry<Integer, Integer> entry1, Map.Entry<Integer, Integer> entry2) {
            return entry1.getValue() - entry2.getValue();
        }
    };

    /**
     * Rounds dp to whole pixels; with density 2.75, 10 dp is 27.5 px, which rounds to 28.
     */
    public static int a(Context context, float dp)
    {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int a(Context context)
    {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int b(Context context)
    {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Screen width in dp, rounded half up; 1080 px at density 2.625 gives 411.4, so 411.
     */
    public static int c(Context context)
    {
        return (int)(a(context) / e(context) + 0.5F);
    }

    public static int d(Context context)
    {
        return (int)(b(context) / e(context) + 0.5F);
    }

    public static float e(Context context)
    {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Shorter screen side in dp, for example 411 on a portrait phone that is 411 x 731 dp.
     */
    public static int f(Context context)
    {
        return Math.min(c(context), d(context));
    }

    /**
     * Detaches the view from its parent, then empties it if it is a group; each step has its own
     * try, so a failure in the first still lets the second run, and exceptions are swallowed.
     */
    public static void a(View view)
    {
        if(view != null)
        {
            try
            {
                if(view.getParent() instanceof ViewGroup)
                    ((ViewGroup)view.getParent()).removeView(view);
            }
            catch(Exception exception) { }
            try
            {
                if(view instanceof ViewGroup)
                    ((ViewGroup)view).removeAllViews();
            }
            catch(Exception exception1) { }
        }
    }

    /**
     * Returns null for a null view; otherwise the view's bounds in screen coordinates, built from
     * its top-left location plus its current width and height.
     */
    public static Rect b(View view)
    {
        Rect screenRect;
        if(view != null)
        {
            int location[] = new int[2];
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            screenRect = new Rect(left, top, view.getWidth() + left, view.getHeight() + top);
        } else
        {
            screenRect = null;
        }
        return screenRect;
    }

    /**
     * True when the view's screen rectangle overlaps the full display area by any amount; for
     * example, a view with top -50 and bottom 10 still counts as on screen.
     */
    public static boolean a(Context context, View view)
    {
        boolean onScreen;
        boolean verticallyVisible;
        boolean horizontallyVisible;
        onScreen = false;
        if(view != null)
        {
            Rect rect = b(view);
            int screenHeight = b(context);
            verticallyVisible = false;
            if(rect.bottom > 0)
            {
                if(rect.top < screenHeight)
                    verticallyVisible = true;
            }
            horizontallyVisible = false;
            if(verticallyVisible)
            {
                int screenWidth = a(context);
                if(rect.right > 0)
                {
                    if(rect.left < screenWidth)
                        horizontallyVisible = true;
                }
            }
            onScreen = horizontallyVisible;
        }
        return onScreen;
    }

    /**
     * Uses the system status_bar_height dimension only when the window's visible frame starts
     * below the top and that resource exists; otherwise it returns the frame's top offset, which
     * is 0 when the frame starts at the top.
     */
    public static int a(Context context, Window window)
    {
        int height;
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        Rect rect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        if(rect.top > 0 && identifier > 0)
        {
            height = context.getResources().getDimensionPixelSize(identifier);
        } else
        {
            height = rect.top;
        }
        return height;
    }

    public static void a(Dialog dialog)
    {
        if(dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Returns 0 for a null bitmap, for any exception, and when rejectTransparent is set and too
     * many sampled pixels are not fully opaque.
     */
    @SuppressLint({"UseSparseArrays"})
    @NonNull
    public static Integer a(Bitmap bitmap, boolean rejectTransparent)
    {
        int color;
        if (bitmap == null)
        {
            return 0;
        }
        try
        {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int minSide = Math.min(width, height);
            Map<Integer, Integer> colorCount = new HashMap<>(50 * 50);
            // The step is at least 2 and grows so that about 50 samples fall along the shorter
            // side; a 400 x 300 bitmap gets step 6, about a 67 x 50 grid.
            int step = Math.max(2, minSide / 50);
            // Estimated number of samples; for 400 x 300 with step 6 it is 120000 / 36 = 3333, so
            // rejection happens at 334 non-opaque samples.
            int sampleCount = width * height / (step * step);
            List<Integer> transparentPixels = new ArrayList<>();
            // Sample a grid of pixels and count how often each color occurs
            for (int col = 0; col < width; col += step)
            {
                for (int row = 0; row < height; row += step)
                {
                    int pixel = bitmap.getPixel(col, row);
                    // Non-opaque samples below the 10 percent limit are still counted as colours.
                    if (rejectTransparent && Color.alpha(pixel) != 255)
                    {
                        transparentPixels.add(pixel);
                        if (transparentPixels.size() >= sampleCount * 0.1F)
                        {
                            return 0;
                        }
                    }
                    Integer colorCountValue = colorCount.get(pixel);
                    colorCount.put(pixel, colorCountValue == null ? 1 : colorCountValue + 1);
                }
            }
            List<Map.Entry<Integer, Integer>> colorCountEntries = new ArrayList<>();
            colorCountEntries.addAll(colorCount.entrySet());
            // For a bitmap of width or height 0 the map is empty, Collections.max throws, and the
            // catch turns the result into 0.
            Map.Entry<Integer, Integer> maxColorCount = Collections.max(colorCountEntries, COLOR_COUNT_COMPARATOR);
            color = maxColorCount.getKey();

        }
        catch(Exception exception)
        {
            color = 0;
        }

        return color;
    }

    /**
     * Snapshots the WebView through its drawing cache, scaled by 1 / (5 x density): at density 3 a
     * 1080 x 1920 view becomes 72 x 128. The cache is switched off again on both success and
     * failure, and null is returned for a null view or any error.
     */
    public static Bitmap a(WebView webView)
    {
        Bitmap result;
        if (webView == null)
        {
            result = null;
        } else
        {
            try
            {
                webView.setDrawingCacheEnabled(true);
                float f = ((1.0F / e(webView.getContext())) / 5F) ;
                int scaledWidth = Math.round(webView.getWidth() * f);
                int scaledHeight = Math.round(f * webView.getHeight());
                Bitmap originalBitmap = webView.getDrawingCache();
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, scaledWidth, scaledHeight, true);
                webView.setDrawingCacheEnabled(false);
                return scaledBitmap;
            }
            catch (Exception e)
            {
                webView.setDrawingCacheEnabled(false);
                result = null;

            }

        }
        return result;
    }

    /**
     * Dominant colour of a WebView snapshot with transparency not rejected; a failed snapshot is
     * null, so the result is 0.
     */
    public static Integer b(WebView webView)
    {
        return a(a(webView), false);
    }

    /**
     * Dark means an HSV value below one half; 0xFF404040 has value 64 / 255, about 0.25, so it
     * counts as dark.
     */
    public static boolean a(int color)
    {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[2] < 0.5;
    }

    public static int a(int color, float transparent)
    {
        // Converts a transparency percentage to alpha: 0 gives 255, 40 gives 153, 100 gives 0, and
        // out-of-range input is clamped to 0..255.
        int alpha = Math.max(0, Math.min(255, (int)((100.0F - transparent) * 255 / 100)));
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Runs the given listener only before the next draw, then unregisters itself; it returns true,
     * so that frame is drawn whatever the inner listener returns.
     */
    public static void a(final View view, final ViewTreeObserver.OnPreDrawListener listener)
    {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {

            public boolean onPreDraw()
            {
                listener.onPreDraw();
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * Percentage of the view's area that is visible, using the layout size when it is a fixed
     * positive value and the measured size otherwise; rect receives the visible global rectangle.
     * A 200 x 100 view with 200 x 50 visible gives 50, and a null, hidden or fully clipped view
     * gives 0.
     */
    public static int a(@Nullable View view, Rect rect)
    {
        int visiblePercent;
        if (view != null && view.isShown() && view.getGlobalVisibleRect(rect))
        {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            int width;
            int height;
            if (layoutParams.width > 0)
            {
                width = layoutParams.width;
            } else
            {
                width = view.getWidth();
            }
            if (layoutParams.height > 0)
            {
                height = layoutParams.height;
            } else
            {
                height = view.getHeight();
            }
            visiblePercent = 100 * (rect.width() * rect.height()) / (width * height);
        } else
        {
            visiblePercent = 0;
        }
        return visiblePercent;
    }
}
