/*
 * Drives the offer wall screen under Robolectric with offers written as JSON. It checks what the
 * cards show, how the grid is spaced and sized, how a tap and accessibility requests reach it, and
 * how ImageLoader treats a reused view whose earlier download ends late. imageUrl writes a small
 * PNG into the cache directory and returns its file URI. offer builds one offer's JSON around such
 * URIs, and wall starts the activity with the offers joined into a JSON array extra. Tests that
 * wait for images use idleUntil, which alternates draining the main looper with short sleeps until
 * a condition holds.
 */
package com.weltaren.view.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;

import com.weltaren.BitmapListener;
import com.weltaren.Dimens;
import com.weltaren.ResourceLoader;
import com.weltaren.image.ImageLoader;
import com.weltaren.view.OfferCardView;
import com.weltaren.view.OfferWallActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfferGridTest {
    /** An image file of its own for each test, since loaded images stay cached. */
    static String imageUrl(String name) throws Exception {
        // The same name rewrites the same file and returns the same URI, as happens for the shared
        // "cards" image and for the "coin" image written on every offer call.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // A 4x4 ARGB bitmap; the quality of 100 has no effect for PNG, which is lossless.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file: URI string, the form used in the offer JSON and passed to ImageLoader.load.
        return file.toURI().toString();
    }

    /**
     * The accumulation flag sets three fields together: isApkOffer is its negation, and price is 0
     * when it is true and 1.99 otherwise. For example, offer("a2", "VIDEO", true, url) gives a
     * free, non-APK offer whose card the tests expect to show 35.5 points and FREE.
     */
    static String offer(String id, String type, boolean accumulation, String image) throws Exception {
        return "{\"adId\": \"" + id + "\", \"title\": \"Offer " + id + "\", \"description\": \"About " + id + "\", \"type\": \"" + type + "\","
                + " \"squareImageUrl\": \"" + image + "\", \"currencyImageUrl\": \"" + imageUrl("coin") + "\", \"credits\": 120,"
                + " \"accumulationOfferPoints\": 35.5, \"isOfferForAccumulation\": " + accumulation + ", \"isApkOffer\": " + !accumulation
                + ", \"price\": " + (accumulation ? 0 : 1.99) + "}";
    }

    static OfferWallActivity wall(String... offers) {
        // With no offers, String.join gives an empty string and the extra becomes "[]".
        Intent intent = new Intent().putExtra("offers", "[" + String.join(",", offers) + "]");
        OfferWallActivity activity = Robolectric.buildActivity(OfferWallActivity.class, intent).setup().get();
        // Draining the main looper runs work posted during setup, so cards can be looked up by
        // position right after.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static OfferCardView card(OfferWallActivity wall, int position) {
        // The card is taken as the first child of each grid item. findViewByPosition gives null
        // for a position that is not laid out, and the cast chain would then throw.
        return (OfferCardView) ((ViewGroup) wall.grid.getLayoutManager().findViewByPosition(position)).getChildAt(0);
    }

    /**
     * Up to 250 rounds with 20 ms sleeps, about 5 seconds, before returning false so that
     * assertTrue fails. A condition that is already true returns on the first round without
     * sleeping.
     */
    private static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void offersAreShownAsCards() throws Exception {
        // a1 is a paid APK install offer and a2 a free accumulation video offer, so the pair
        // covers both branches of every field that offer derives from the flag.
        OfferWallActivity wall = wall(offer("a1", "INSTALL", false, imageUrl("cards")), offer("a2", "VIDEO", true, imageUrl("cards")));
        OfferCardView install = card(wall, 0);
        OfferCardView video = card(wall, 1);
        assertEquals("Offer a1", install.getTitleView().getText().toString());
        assertEquals("a1", install.getAdId());
        // Credits are expected for the non-accumulation card and accumulationOfferPoints for the
        // accumulation card. The price shows as dollars or FREE by the same split, and the
        // description is expected hidden only on the video card.
        assertEquals("120", install.getPointsView().getText().toString());
        assertEquals("35.5", video.getPointsView().getText().toString());
        assertEquals("$1.99", install.getPriceView().getText().toString());
        assertEquals("FREE", video.getPriceView().getText().toString());
        assertEquals("About a1", install.getDescriptionView().getText().toString());
        assertEquals(View.VISIBLE, install.getDescriptionView().getVisibility());
        assertEquals(View.GONE, video.getDescriptionView().getVisibility());
        assertNotNull(install.getBadgeView().getDrawable());
        assertNotNull(video.getBadgeView().getDrawable());
        assertNotNull(video.getCurrencyIconView().getDrawable());

        // Padding and animation are checked only after both the square image and the currency icon
        // have been set.
        assertTrue(idleUntil(() -> install.getImageView().getDrawable() != null && install.getCurrencyIconView().getDrawable() != null));
        // Padding is expected as whole fractions of screen width. On a screen 720 px wide that is
        // 720/14 = 51 px left and 720/8 = 90 px top.
        assertEquals(Dimens.SCREEN_WIDTH / 14, install.getImageView().getPaddingLeft());
        assertEquals(Dimens.SCREEN_WIDTH / 8, install.getImageView().getPaddingTop());
        assertEquals(1, shadowOf(install.getImageView()).getAnimations().size());

        // Clearing the recorded animations and then rebinding position 0 checks that the rebound
        // card shows the image again without starting a new animation.
        shadowOf(install.getImageView()).clearAnimations();
        wall.grid.getAdapter().notifyItemChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(card(wall, 0).getImageView().getDrawable());
        assertTrue(shadowOf(card(wall, 0).getImageView()).getAnimations().isEmpty());

        boolean[] failed = {false};
        // failed is read straight after loadIcon returns, with no idling, so onLoadFailed is
        // expected to have run during the call.
        ResourceLoader.loadIcon(wall, "missing.png", new BitmapListener() {
            public void onBitmapLoaded(Bitmap bitmap) {
            }

            public void onLoadFailed() {
                failed[0] = true;
            }
        });
        assertTrue(failed[0]);
    }

    @Test
    public void columnsAndSpacingAndATapOnACard() throws Exception {
        OfferWallActivity wall = wall(offer("a1", "SURVEY", false, imageUrl("square")), offer("a2", "INSTALL", false, imageUrl("square")));
        StaggeredGridLayoutManager layout = (StaggeredGridLayoutManager) wall.grid.getLayoutManager();
        View item = layout.findViewByPosition(0);
        // 5 dp is cast down to whole pixels and expected on both the left and the bottom
        // decoration; at density 2 that is 10 px.
        assertEquals((int) (5F * Dimens.DENSITY), layout.getLeftDecorationWidth(item));
        assertEquals((int) (5F * Dimens.DENSITY), layout.getBottomDecorationHeight(item));
        wall.grid.setColumns(3);
        assertEquals(3, layout.getSpanCount());

        // The click is made on the item container. The reported point is expected to be the card's
        // centre on screen: its location plus half its measured width and height.
        item.performClick();
        assertEquals("a1", wall.clickedOffer.getAdId());
        OfferCardView card = card(wall, 0);
        int[] location = new int[2];
        card.getLocationOnScreen(location);
        assertEquals(location[0] + card.getMeasuredWidth() / 2, wall.clickedPoint[0]);
        assertEquals(location[1] + card.getMeasuredHeight() / 2, wall.clickedPoint[1]);
    }

    @Test
    public void accessibilityNamesTheGridAndReachesTheHelper() throws Exception {
        String image = imageUrl("square");
        // Six offers make the event's item count larger than the range of items expected on
        // screen.
        OfferWallActivity wall = wall(offer("a1", "INSTALL", false, image), offer("a2", "INSTALL", false, image), offer("a3", "INSTALL", false, image),
                offer("a4", "INSTALL", false, image), offer("a5", "INSTALL", false, image), offer("a6", "INSTALL", false, image));
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
        wall.grid.onInitializeAccessibilityNodeInfo(info);
        assertEquals(GridRecyclerView.class.getName(), info.getClassName());
        // Two columns are expected by default, with the grid described under GridRecyclerView's
        // class name.
        assertEquals(2, info.getCollectionInfo().getColumnCount());
        assertTrue(info.isScrollable());

        AccessibilityEvent event = AccessibilityEvent.obtain();
        wall.grid.onInitializeAccessibilityEvent(event);
        assertEquals(GridRecyclerView.class.getName(), event.getClassName());
        // All six items are counted, yet only indices 0 to 1 are expected as the visible range.
        assertEquals(6, event.getItemCount());
        assertEquals(0, event.getFromIndex());
        assertEquals(1, event.getToIndex());

        AccessibilityNodeInfo itemInfo = AccessibilityNodeInfo.obtain();
        wall.grid.getChildAt(0).onInitializeAccessibilityNodeInfo(itemInfo);
        assertNotNull(itemInfo.getCollectionItemInfo());
        // An item is expected to refuse scrolling forward. The grid itself is expected to accept
        // it and move its vertical offset above 0.
        assertFalse(wall.grid.getChildAt(0).performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null));

        assertEquals(0, wall.grid.computeVerticalScrollOffset());
        assertTrue(wall.grid.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null));
        assertTrue(wall.grid.computeVerticalScrollOffset() > 0);
    }

    @Test
    public void aRecycledViewKeepsItsCachedImageWhenAnEarlierDownloadEnds() throws Exception {
        String cached = imageUrl("cached");
        String late = imageUrl("late");
        ImageView first = new ImageView(RuntimeEnvironment.getApplication());
        // Loading "cached" to completion first puts its bitmap in ImageLoader's cache before the
        // reuse is tried.
        ImageLoader.load(first, cached, null, null);
        assertTrue(idleUntil(() -> first.getDrawable() != null));

        ImageView recycled = new ImageView(RuntimeEnvironment.getApplication());
        ImageView other = new ImageView(RuntimeEnvironment.getApplication());
        // recycled asks for "late" and then at once for "cached", as a reused view would. other
        // also asks for "late", so waiting for other shows when that download is done.
        ImageLoader.load(recycled, late, null, null);
        ImageLoader.load(recycled, cached, null, null);
        ImageLoader.load(other, late, null, null);
        assertTrue(idleUntil(() -> other.getDrawable() != null));
        // The extra sleep and idle let any delivery still pending for recycled's first request run
        // before the check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The same Bitmap object is expected, so recycled still holds the cached image and not the
        // late one.
        assertSame(((BitmapDrawable) first.getDrawable()).getBitmap(), ((BitmapDrawable) recycled.getDrawable()).getBitmap());
    }
}
