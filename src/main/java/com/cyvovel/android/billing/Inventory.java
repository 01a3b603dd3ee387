/*
 * Keeps billing data in two maps: sku details keyed by product id and purchases keyed by their
 * sku. Both are filled through the package-private add methods, and adding another entry with the
 * same key replaces the earlier one.
 */
package com.cyvovel.android.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {

    Map<String, SkuDetails> skuDetails = new HashMap<>();
    Map<String, Purchase> purchases = new HashMap<>();

    Inventory() { }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    /**
     * Scans the stored purchases and returns the skus whose item type exactly equals the given
     * type. The order follows HashMap iteration, and a type with no matches gives an empty list.
     */
    List<String> getSkusByType(String type) {
        List<String> result = new ArrayList<>();
        for (Purchase p : purchases.values()) {
            if (p.getItemType().equals(type))
                result.add(p.getSku());
        }
        return result;
    }

    void addSkuDetails(SkuDetails sku) {
        skuDetails.put(sku.getProductId(), sku);
    }

    void addPurchase(Purchase p) {
        purchases.put(p.getSku(), p);
    }
}
