/* Stand-in for Google Mobile Ads' InterstitialAd: the ad service is not rebuilt, so no ad is ever loaded. */
package com.google.android.gms.ads;

public class InterstitialAd {
    public boolean isLoaded() {
        return false;
    }
}
