/*
 * Handles the end of a fliks purchase. On success the purchase is consumed, the activity is told
 * the fliks were bought, and the purchase is reported to EventTracker and to KahunaTracker as
 * "buy_fliks"; on failure an error toast is shown and the activity finishes.
 */
package com.cyvovel.android.activity;

import android.widget.Toast;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;
import com.cyvovel.android.analytics.EventTracker;
import com.cyvovel.android.analytics.KahunaTracker;
import com.cyvovel.android.billing.BillingHelper;
import com.cyvovel.android.billing.Purchase;
import com.cyvovel.android.billing.PurchaseResult;

class PurchaseResultCallback implements BillingHelper.PurchaseResultListener {
  final PurchaseFliksActivity activity;

  PurchaseResultCallback(PurchaseFliksActivity a) {
    this.activity = a;
  }

  public void onPurchaseComplete(PurchaseResult result, Purchase purchase) {
    if (result.isSuccess()) {
      // Passing null means nothing is notified when consumption completes; onFliksPurchased runs
      // right away instead of waiting for it.
      activity.billingHelper.consume(purchase, null);
      activity.onFliksPurchased();

      EventTracker.trackPurchase(CyvovelApp.getInstance().getCurrentUser(), null);
      KahunaTracker.trackEvent("buy_fliks");
    } else {
      Toast.makeText(activity, R.string.purchase_fliks_error, Toast.LENGTH_SHORT).show();
      activity.finish();
    }
  }
}
