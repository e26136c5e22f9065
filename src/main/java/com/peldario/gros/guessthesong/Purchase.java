/*
 * Holds the SKU of a purchase IabHelper reported as successful.
 */
package com.peldario.gros.guessthesong;

// Оплаченная покупка
public class Purchase {
    String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
