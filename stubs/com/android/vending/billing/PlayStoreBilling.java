/* Stand-in for the Play Store's billing service: billing is supported and every purchase answers unpaid.
   Only a test's own call to setPaidForTest makes a product paid. */
package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;

public final class PlayStoreBilling {
    private static final Set<String> paid = new HashSet<>();

    private PlayStoreBilling() {
    }

    public static boolean isBillingSupported() {
        return true;
    }

    public static boolean purchase(String sku) {
        return paid.contains(sku);
    }

    public static void setPaidForTest(String sku) {
        paid.add(sku);
    }
}
