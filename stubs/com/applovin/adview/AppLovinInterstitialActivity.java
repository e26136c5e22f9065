/* Stand-in for the AppLovin SDK's interstitial screen: the ad service is not rebuilt; each access method keeps what reached it. */
package com.applovin.adview;

import android.app.Activity;

import com.applovin.impl.sdk.AppLovinAdImpl;
import com.applovin.sdk.AppLovinAd;

import java.util.UUID;

public class AppLovinInterstitialActivity extends Activity {
    public AppLovinAdImpl g;
    public boolean i;
    public Object[] lastCall;

    static void access$6500(AppLovinInterstitialActivity activity, int value, UUID id) {
        activity.lastCall = new Object[]{6500, value, id};
    }

    static void access$6600(AppLovinInterstitialActivity activity, AppLovinAd ad) {
        activity.lastCall = new Object[]{6600, ad};
    }

    static void access$7000(AppLovinInterstitialActivity activity, AppLovinAd ad) {
        activity.lastCall = new Object[]{7000, ad};
    }
}
