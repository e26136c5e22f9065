/*
 * Runnable holding a zzady, a zzjj and a zzva. Running it passes all three, unchanged and in that
 * order, to zzady.access$6300.
 */
package com.google.android.gms.internal;

final class zzadz implements Runnable {
    private zzady adRequestHost;
    private zzjj adRequestData;
    private zzva adResponseData;

    zzadz(zzady adRequestHost, zzjj adRequestData, zzva adResponseData) {
        this.adRequestHost = adRequestHost;
        this.adRequestData = adRequestData;
        this.adResponseData = adResponseData;
    }

    @Override
    public final void run() {
        zzady.access$6300(this.adRequestHost, this.adRequestData, this.adResponseData);
    }
}
