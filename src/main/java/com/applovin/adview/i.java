package com.applovin.adview;

import com.applovin.impl.sdk.AppLovinAdImpl;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

class i implements AppLovinAdDisplayListener {
    final AppLovinInterstitialActivity a;

    i(AppLovinInterstitialActivity appLovinInterstitialActivity) {
        this.a = appLovinInterstitialActivity;
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        this.a.g = (AppLovinAdImpl) appLovinAd;
        if (!this.a.i) {
            AppLovinInterstitialActivity.access$7000(this.a, appLovinAd);
        }
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        AppLovinInterstitialActivity.access$6600(this.a, appLovinAd);
    }
}
