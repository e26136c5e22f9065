/*
 * Pairs a billing response code with a message; only code 0 counts as success, so codes 1 and 3
 * both make isFailure true.
 */
package com.peldario.gros.guessthesong;

// Результат операции биллинга: 0 - успех
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
