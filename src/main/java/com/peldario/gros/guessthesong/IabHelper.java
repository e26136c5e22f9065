/*
 * Wraps PlayStoreBilling's static calls in listener-style billing results. A caller builds the
 * helper, may turn on debug logging, then calls startSetup and launchPurchaseFlow. Both call their
 * listener synchronously, before returning, with an IabResult whose code is one of the constants
 * here.
 */
package com.peldario.gros.guessthesong;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.vending.billing.PlayStoreBilling;

// Клиент встроенных покупок: спрашивает у Play Store, оплачен ли товар
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    Context mContext;
    String mSignatureBase64;
    boolean mDebugLog = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // Only the application context is kept, so an Activity passed in is not held by the
        // helper.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        if (PlayStoreBilling.isBillingSupported()) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        } else {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * requestCode appears only in the debug log. Any false from purchase is reported as code 1,
     * user canceled, with a null Purchase, so listeners must check isSuccess before reading info.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        if (mDebugLog) Log.d("IabHelper", "Launching buy intent for " + sku + ". Request code: " + requestCode);
        if (PlayStoreBilling.purchase(sku)) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        }
    }
}
