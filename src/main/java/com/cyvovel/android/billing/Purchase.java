/*
 * Parses the verified purchase JSON once, in the constructor, keeping productId as sku and
 * purchaseToken as token. Malformed JSON throws JSONException, which verifiedPurchase turns into
 * null.
 */
package com.cyvovel.android.billing;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase, read from the purchase data whose signature has been checked.
 */
public class Purchase {

    String itemType;
    String sku;
    String token;

    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        JSONObject o = JSONObjectInstrumentation.init(jsonPurchaseInfo);
        // optString gives an empty string, not null, when the key is missing.
        sku = o.optString("productId");
        token = o.optString("purchaseToken");
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }
}
