package com.applovin.adview;

import java.util.UUID;

class h implements Runnable {
    final AppLovinInterstitialActivity c;
    final int a;
    final UUID b;

    h(AppLovinInterstitialActivity appLovinInterstitialActivity, int i, UUID uuid) {
        this.c = appLovinInterstitialActivity;
        this.a = i;
        this.b = uuid;
    }

    @Override
    public void run() {
        AppLovinInterstitialActivity.access$6500(this.c, this.a, this.b);
    }
}
