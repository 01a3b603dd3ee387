package com.cyvovel.android.billing;

/**
 * The response code of one billing step; only 0 (OK) is a success.
 */
public class PurchaseResult {

    final int response;

    public PurchaseResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == 0;
    }
}
