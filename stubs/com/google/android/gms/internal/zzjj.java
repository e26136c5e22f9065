/* Stand-in for the Google ads SDK's internal ad request data. */
package com.google.android.gms.internal;

public class zzjj {
}
