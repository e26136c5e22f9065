package com.google.android.gms.internal;

final class zzadz implements Runnable {
    private zzady zzcvn;
    private zzjj zzapt;
    private zzva zzcvm;

    zzadz(zzady adRequestHost, zzjj adRequestData, zzva adResponseData) {
        this.zzcvn = adRequestHost;
        this.zzapt = adRequestData;
        this.zzcvm = adResponseData;
    }

    @Override
    public final void run() {
        zzady.access$6300(this.zzcvn, this.zzapt, this.zzcvm);
    }
}
