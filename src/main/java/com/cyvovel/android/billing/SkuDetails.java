/*
 * Parses a JSON product description into string fields and keeps the raw JSON for toString. A key
 * missing from the JSON becomes an empty string through optString, and malformed JSON makes the
 * constructor throw JSONException.
 */
package com.cyvovel.android.billing;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    String sku;
    String json;
    String productId;
    String type;
    String price;
    String title;
    String description;

    /**
     * The sku argument is stored as given and is not checked against the parsed productId.
     */
    public SkuDetails(String sku, String json) throws JSONException {
        this.sku = sku;
        this.json = json;
        JSONObject o = JSONObjectInstrumentation.init(this.json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
