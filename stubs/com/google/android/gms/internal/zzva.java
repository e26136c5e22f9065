/* Stand-in for the Google ads SDK's internal ad response data. */
package com.google.android.gms.internal;

public class zzva {
}
