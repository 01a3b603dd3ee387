package com.cyvovel.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;
import com.cyvovel.android.billing.BillingHelper;
import com.cyvovel.android.billing.PurchaseResult;
import com.cyvovel.android.model.LocalUser;
import com.cyvovel.android.util.FliksConfigStore;
import com.cyvovel.android.util.UserStorage;

/**
 * Buys one pack of fliks through Google Play: sets up billing, consumes a pack still owned from an
 * earlier purchase, then starts the purchase. It shows no screen of its own.
 */
public class PurchaseFliksActivity extends Activity implements BillingHelper.SetupListener {

    /**
     * The app's licence key from the Play console is not part of the code. Without it no purchase
     * passes the signature check, so nothing is credited.
     */
    static final String BASE64_PUBLIC_KEY = "";
    static final int PURCHASE_REQUEST_CODE = 10001;

    /** The Play product id of one pack of fliks. */
    String sku = "fliks_pack";
    BillingHelper billingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingHelper = new BillingHelper(this, BASE64_PUBLIC_KEY);
        billingHelper.startSetup(this);
    }

    @Override
    public void onSetupFinished(PurchaseResult result) {
        if (result.isSuccess()) {
            billingHelper.queryInventoryAsync(new PurchaseQueryCallback(this));
        } else {
            Toast.makeText(this, R.string.purchase_fliks_error, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    void startPurchase(String sku) {
        billingHelper.launchPurchaseFlow(this, sku, PURCHASE_REQUEST_CODE, new PurchaseResultCallback(this));
    }

    /**
     * Credits one pack, saves the user and tells other screens to reload the count.
     */
    void onFliksPurchased() {
        LocalUser user = CyvovelApp.getInstance().getLocalUser();
        user.setFliksCount(user.getFliksCount() + FliksConfigStore.loadConfig(this).fliksPerPurchase);
        UserStorage.saveUser(this, user);
        LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).sendBroadcast(new Intent("refresh_user"));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        billingHelper.dispose();
        super.onDestroy();
    }
}
