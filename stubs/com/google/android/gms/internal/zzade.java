/* Stand-in for the Google ads SDK's internal task host: keeps the state that access$6200 hands it. */
package com.google.android.gms.internal;

public class zzade {
    public int state;

    static void access$6200(zzade host, int state) {
        host.state = state;
    }
}
