/*
 * Runnable that, when run, passes the stored activity, int and UUID unchanged to the activity's
 * static access$6500 method, so that call waits until something runs it.
 */
package com.applovin.adview;

import java.util.UUID;

class h implements Runnable {
    final AppLovinInterstitialActivity activity;
    final int value;
    final UUID id;

    h(AppLovinInterstitialActivity appLovinInterstitialActivity, int i, UUID uuid) {
        this.activity = appLovinInterstitialActivity;
        this.value = i;
        this.id = uuid;
    }

    @Override
    public void run() {
        AppLovinInterstitialActivity.access$6500(this.activity, this.value, this.id);
    }
}
