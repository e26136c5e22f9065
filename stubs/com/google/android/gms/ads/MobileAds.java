/* Stand-in for Google Mobile Ads' MobileAds: keeps the application id it was initialised with; no ad is served. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static String applicationId;

    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
