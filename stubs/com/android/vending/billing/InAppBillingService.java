// Stands in for the Play Store side of in-app billing v3: the service bound with the action
// com.android.vending.billing.InAppBillingService.BIND in package com.android.vending.
// It answers unpaid: nobody can pay through it, so every buy intent comes back as cancelled by the user,
// and it owns no purchase unless a test's own call to setPurchase puts one there.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class InAppBillingService extends IInAppBillingService.Stub {

    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

    private String purchaseData;
    private String signature;

    /** For tests only: the service then owns this purchase (its JSON and signature) until it is consumed. */
    public void setPurchase(String purchaseData, String signature) {
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    /** The owned purchase's JSON, or null once consumed or never set. */
    public String getPurchaseData() {
        return purchaseData;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 1);
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        if (purchaseData != null) {
            data.add(purchaseData);
            signatures.add(signature);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        try {
            if (purchaseData != null && new JSONObject(purchaseData).optString("purchaseToken").equals(purchaseToken)) {
                purchaseData = null;
                signature = null;
                return 0;
            }
        } catch (JSONException ex) {
        }
        return 8;
    }
}
