package com.google.android.gms.internal;

final class zzadf implements Runnable {
    private zzade zzcvc;

    zzadf(zzade adTaskHost) {
        this.zzcvc = adTaskHost;
    }

    @Override
    public final void run() {
        zzade.access$6200(this.zzcvc, 1);
    }
}
