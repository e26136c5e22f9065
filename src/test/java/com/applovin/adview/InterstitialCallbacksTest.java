/*
 * Robolectric tests that build h and i around an interstitial activity and check the activity's g
 * and lastCall fields afterwards.
 */
package com.applovin.adview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.applovin.impl.sdk.AppLovinAdImpl;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialCallbacksTest {
    private final AppLovinInterstitialActivity activity = new AppLovinInterstitialActivity();
    private final AppLovinAdImpl ad = new AppLovinAdImpl();

    @Test
    public void hHandsItsValuesToTheActivity() {
        UUID id = UUID.randomUUID();
        // A random id makes sure the exact object passed in comes back.
        new h(activity, 42, id).run();
        // Expects 6500 followed by the code and the id passed in, in that order.
        assertArrayEquals(new Object[]{6500, 42, id}, activity.lastCall);
    }

    @Test
    public void aDisplayedAdIsKeptAndReportedUnlessTheActivitySaysNot() {
        i listener = new i(activity);
        listener.adDisplayed(ad);
        assertSame(ad, activity.g);
        assertArrayEquals(new Object[]{7000, ad}, activity.lastCall);

        // With the activity's i flag set, g is still assigned but nothing is recorded in lastCall.
        AppLovinInterstitialActivity quiet = new AppLovinInterstitialActivity();
        quiet.i = true;
        new i(quiet).adDisplayed(ad);
        assertSame(ad, quiet.g);
        assertNull(quiet.lastCall);
    }

    @Test
    public void aHiddenAdIsReported() {
        new i(activity).adHidden(ad);
        assertArrayEquals(new Object[]{6600, ad}, activity.lastCall);
    }
}
