/*
 * Handles the inventory query that comes before buying fliks: if the inventory already holds a
 * purchase of the activity's sku, that purchase is consumed first and PurchaseConsumeCallback
 * starts the new purchase; otherwise the purchase starts at once.
 */
package com.cyvovel.android.activity;

import com.cyvovel.android.billing.BillingHelper;
import com.cyvovel.android.billing.Inventory;
import com.cyvovel.android.billing.Purchase;
import com.cyvovel.android.billing.PurchaseResult;

class PurchaseQueryCallback implements BillingHelper.PurchaseQueryListener {
  final PurchaseFliksActivity activity;

  PurchaseQueryCallback(PurchaseFliksActivity a) {
    this.activity = a;
  }

  public void onQueryComplete(PurchaseResult result, Inventory inventory) {
    // A null inventory also takes the direct purchase path.
    if (inventory != null && inventory.hasPurchase(activity.sku)) {
      Purchase p = inventory.getPurchase(activity.sku);
      activity.billingHelper.consume(p, new PurchaseConsumeCallback(this));
    } else {
      activity.startPurchase(activity.sku);
    }
  }
}
