/*
 * Checks what the static methods of j return on a 360x640 dp screen at xhdpi, where density is 2
 * and the screen is 720x1280 px. It covers sizes, on-screen checks, visible percent, status bar
 * height, dialog and view removal, the most frequent bitmap colour, darkness, transparency and a
 * one-shot pre-draw listener. shownView builds a small tree in an activity and drains the looper,
 * so that layout has run before positions are read.
 */
package com.yandex.mobile.ads.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class jTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A 100x100 px view at the top left of a shown screen, in a parent that is 100x50 px. */
    private View shownView(Activity activity, int parentHeight) {
        FrameLayout root = new FrameLayout(activity);
        FrameLayout parent = new FrameLayout(activity);
        View view = new View(activity);
        // The view is 100x100 px. The parent's height is the parameter, so a height of 50 clips
        // the view's lower half.
        parent.addView(view, new FrameLayout.LayoutParams(100, 100));
        root.addView(parent, new FrameLayout.LayoutParams(100, parentHeight));
        activity.setContentView(root);
        // Idling runs the layout pass, so getLocationOnScreen and visible rectangles have values.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void screenSizesInPixelsAndDp() {
        // At density 2, 16 dp is expected as 32 px. The others expect 720x1280 px, 360x640 dp,
        // density 2 and 360 dp as the smaller side.
        assertEquals(32, j.a(context, 16f));
        assertEquals(720, j.a(context));
        assertEquals(1280, j.b(context));
        assertEquals(360, j.c(context));
        assertEquals(640, j.d(context));
        assertEquals(2f, j.e(context), 0f);
        assertEquals(360, j.f(context));
    }

    @Test
    public void aViewIsOnScreenWithinItsScreenRectangle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = shownView(activity, 100);
        Rect rect = j.b(view);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        assertEquals(new Rect(location[0], location[1], location[0] + 100, location[1] + 100), rect);
        assertTrue(j.a(context, view));

        // A 5000 px shift puts the view past the 720 px-wide screen, so the check is expected
        // false. A null view is expected to give false and a null rectangle.
        view.setTranslationX(5000);
        assertFalse(j.a(context, view));
        assertFalse(j.a(context, (View) null));
        assertNull(j.b((View) null));
    }

    @Test
    public void visiblePercentCountsTheClippedPart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = shownView(activity, 50);
        // With the parent 50 px tall, half of the 100 px view shows, so 50 is expected. An
        // invisible view and a null view are both expected to give 0.
        assertEquals(50, j.a(view, new Rect()));
        view.setVisibility(View.INVISIBLE);
        assertEquals(0, j.a(view, new Rect()));
        assertEquals(0, j.a((View) null, new Rect()));
    }

    @Test
    public void statusBarHeightIsTheFramesTopOrTheSystemDimension() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The expectation branches on the window frame's top: a positive top expects the system
        // status_bar_height dimension, and otherwise the top itself.
        int expected = frame.top > 0
                ? context.getResources().getDimensionPixelSize(context.getResources().getIdentifier("status_bar_height", "dimen", "android"))
                : frame.top;
        assertEquals(expected, j.a(context, activity.getWindow()));
    }

    @Test
    public void aShownDialogIsDismissedAndAViewTakenOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("ad").show();
        // A showing dialog is expected to end dismissed, and passing a null dialog is expected not
        // to throw.
        j.a(dialog);
        assertFalse(dialog.isShowing());
        j.a((android.app.Dialog) null);

        View view = shownView(activity, 100);
        ViewGroup parent = (ViewGroup) view.getParent();
        // Passing the parent is expected to detach it from its root and empty it of its child.
        j.a(parent);
        assertNull(parent.getParent());
        assertEquals(0, parent.getChildCount());
    }

    @Test
    public void mostFrequentColourAndTooManyTransparentPixels() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Blue on the even columns of row 0 gives 5 blue pixels among 95 red, so red is expected
        // with either flag.
        for (int x = 0; x < 10; x += 2) bitmap.setPixel(x, 0, Color.BLUE);
        assertEquals(Color.RED, (int) j.a(bitmap, false));
        assertEquals(Color.RED, (int) j.a(bitmap, true));

        // Five transparent pixels on row 2 are expected to make the true flag give 0 while false
        // still gives red. A null bitmap is expected to give 0.
        for (int x = 0; x < 10; x += 2) bitmap.setPixel(x, 2, Color.TRANSPARENT);
        assertEquals(0, (int) j.a(bitmap, true));
        assertEquals(Color.RED, (int) j.a(bitmap, false));
        assertEquals(0, (int) j.a((Bitmap) null, false));
    }

    @Test
    public void darkColoursAndTransparency() {
        assertTrue(j.a(Color.rgb(20, 20, 60)));
        assertFalse(j.a(Color.rgb(240, 240, 200)));
        // 25 expects alpha 191, which is 255 × 0.75 = 191.25 cut to a whole number. 150 expects
        // alpha 0.
        assertEquals(Color.argb(191, 10, 20, 30), j.a(Color.rgb(10, 20, 30), 25f));
        assertEquals(Color.argb(0, 10, 20, 30), j.a(Color.rgb(10, 20, 30), 150f));
    }

    @Test
    public void aPreDrawListenerRunsOnceAndRemovesItself() {
        View view = new View(context);
        AtomicInteger runs = new AtomicInteger();
        j.a(view, () -> {
            runs.incrementAndGet();
            return true;
        });
        // Dispatching pre-draw twice yet counting one run shows the listener is gone after its
        // first call.
        view.getViewTreeObserver().dispatchOnPreDraw();
        view.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(1, runs.get());
    }
}
