/*
 * Runnable that calls zzade.access$6200 with its stored zzade and the constant 1.
 */
package com.google.android.gms.internal;

final class zzadf implements Runnable {
    private zzade adTaskHost;

    zzadf(zzade adTaskHost) {
        this.adTaskHost = adTaskHost;
    }

    @Override
    public final void run() {
        zzade.access$6200(this.adTaskHost, 1);
    }
}
