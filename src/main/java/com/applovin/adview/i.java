/*
 * Display listener that forwards ad events to its activity. On display it stores the ad in the
 * activity's g field, then calls access$7000 only while the activity's i flag is false. On hide it
 * calls access$6600.
 */
package com.applovin.adview;

import com.applovin.impl.sdk.AppLovinAdImpl;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

class i implements AppLovinAdDisplayListener {
    final AppLovinInterstitialActivity activity;

    i(AppLovinInterstitialActivity appLovinInterstitialActivity) {
        this.activity = appLovinInterstitialActivity;
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        // The cast throws ClassCastException for any ad that is not an AppLovinAdImpl.
        this.activity.g = (AppLovinAdImpl) appLovinAd;
        if (!this.activity.i) {
            AppLovinInterstitialActivity.access$7000(this.activity, appLovinAd);
        }
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        AppLovinInterstitialActivity.access$6600(this.activity, appLovinAd);
    }
}
