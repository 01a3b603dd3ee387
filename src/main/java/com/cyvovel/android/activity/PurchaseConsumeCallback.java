/*
 * Runs once an earlier purchase of the selected sku has been consumed, and then starts a new
 * purchase of that sku whatever the consume result is.
 */
package com.cyvovel.android.activity;

import com.cyvovel.android.billing.BillingHelper;
import com.cyvovel.android.billing.Purchase;
import com.cyvovel.android.billing.PurchaseResult;

class PurchaseConsumeCallback implements BillingHelper.PurchaseConsumeListener {
  final PurchaseQueryCallback parent;

  PurchaseConsumeCallback(PurchaseQueryCallback p) {
    this.parent = p;
  }

  public void onConsumeComplete(Purchase purchase, PurchaseResult result) {
    parent.activity.startPurchase(parent.activity.sku);
  }
}
