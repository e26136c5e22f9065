/* Stand-in for the Google ads SDK's internal request host: keeps the request and response that access$6300 hands it. */
package com.google.android.gms.internal;

public class zzady {
    public zzjj request;
    public zzva response;

    static void access$6300(zzady host, zzjj request, zzva response) {
        host.request = request;
        host.response = response;
    }
}
