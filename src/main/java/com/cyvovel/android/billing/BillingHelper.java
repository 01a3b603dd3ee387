/*
 * Wraps the billing service behind callbacks. startSetup binds the service, and every later call
 * uses the service handle stored on connection, so setup must finish before querying, buying or
 * consuming. Queries and consumes run on new worker threads that post back to the main-thread
 * handler. A purchase goes out through an activity and returns through handleActivityResult.
 * Purchase data from the purchase screen and from the owned-purchases query both pass through
 * verifiedPurchase before any listener sees them, and dispose unbinds the service and drops the
 * handle.
 */
package com.cyvovel.android.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * The only class that talks to Google Play's in-app billing service (API 3, item type "inapp").
 * Every purchase it reports has passed the SHA1withRSA check of its data against the app's public
 * key; without a valid key nothing passes.
 */
public class BillingHelper {

    public interface SetupListener {
        void onSetupFinished(PurchaseResult result);
    }

    public interface PurchaseQueryListener {
        void onQueryComplete(PurchaseResult result, Inventory inventory);
    }

    public interface PurchaseResultListener {
        void onPurchaseComplete(PurchaseResult result, Purchase purchase);
    }

    public interface PurchaseConsumeListener {
        void onConsumeComplete(Purchase purchase, PurchaseResult result);
    }

    // Response codes of the billing service, and the helper's own for errors it finds.
    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_ERROR = 6;
    /**
     * handleActivityResult sets this when Play reports success but the signature check rejects the
     * data.
     */
    static final int VERIFICATION_FAILED = -1003;

    final Context context;
    final String base64PublicKey;
    /**
     * Bound to the main looper, so runnables posted from worker threads run their listeners on the
     * main thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written by the connection callbacks and read by worker threads. It is null before
     * connection, after disconnection and after dispose, and any call through it then throws and
     * is reported as RESULT_ERROR.
     */
    IInAppBillingService service;
    private ServiceConnection connection;
    /**
     * Holds the code passed to the last successful launchPurchaseFlow. Together with
     * purchaseListener it marks the one purchase awaiting its result, and a new launch replaces
     * both.
     */
    private int purchaseRequestCode;
    private PurchaseResultListener purchaseListener;

    public BillingHelper(Context context, String base64PublicKey) {
        // Binding and unbinding both go through this one application context, so dispose unbinds
        // from the same context that did the binding.
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    /**
     * Binds the billing service; the listener learns whether in-app billing is supported.
     */
    public void startSetup(SetupListener listener) {
        // Kept so that dispose can unbind it. The listener is called from this connection only
        // after the service is up.
        connection = new BillingConnection(listener);
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // When binding fails, connection is cleared so that dispose does not unbind a connection
        // that was never bound, and the listener hears BILLING_UNAVAILABLE (3) right away.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onSetupFinished(new PurchaseResult(RESULT_BILLING_UNAVAILABLE));
        }
    }

    public void dispose() {
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        service = null;
    }

    /**
     * Reads the owned purchases on a worker thread; the listener runs on the main thread.
     */
    public void queryInventoryAsync(PurchaseQueryListener listener) {
        // Each call starts its own thread, so queries running at the same time each fill their own
        // Inventory.
        new Thread(new InventoryQuery(listener)).start();
    }

    /**
     * Consumes the purchase on a worker thread; a non-null listener then runs on the main thread.
     */
    public void consume(Purchase purchase, PurchaseConsumeListener listener) {
        new Thread(new ConsumeTask(purchase, listener)).start();
    }

    /**
     * Opens Play's purchase screen; its result comes back through handleActivityResult. When Play
     * refuses to start the purchase, the listener hears it at once.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseResultListener listener) {
        try {
            // Uses API version 3 and the "inapp" type, the same as the setup and query calls. A
            // null service lands in the catch below.
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, "inapp", "");
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            // A nonzero code, such as 1 or 3 from the service, goes to the listener with no
            // purchase, and nothing is stored.
            if (response != RESULT_OK) {
                listener.onPurchaseComplete(new PurchaseResult(response), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored only once the buy intent exists, so handleActivityResult ignores launches
            // that failed before this point.
            purchaseRequestCode = requestCode;
            purchaseListener = listener;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception ex) {
            // Any exception reports RESULT_ERROR (6) with no purchase.
            listener.onPurchaseComplete(new PurchaseResult(RESULT_ERROR), null);
        }
    }

    /**
     * Returns false for results that are not the purchase screen's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks are needed. purchaseRequestCode starts at 0, so without the listener check
        // an unrelated result with code 0 would be taken for a purchase.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        PurchaseResultListener listener = purchaseListener;
        // Cleared before the callback, so each launch is answered at most once.
        purchaseListener = null;
        // Only RESULT_OK with data reads Play's code, which defaults to 0 when the extra is
        // absent. A cancel or missing data counts as USER_CANCELED (1).
        int response = resultCode == Activity.RESULT_OK && data != null
                ? data.getIntExtra("RESPONSE_CODE", RESULT_OK) : RESULT_USER_CANCELED;
        Purchase purchase = null;
        if (response == RESULT_OK) {
            // data is non-null here, because response can be 0 only on the branch that read it.
            purchase = verifiedPurchase(data.getStringExtra("INAPP_PURCHASE_DATA"),
                    data.getStringExtra("INAPP_DATA_SIGNATURE"));
            if (purchase == null) {
                response = VERIFICATION_FAILED;
            }
        }
        listener.onPurchaseComplete(new PurchaseResult(response), purchase);
        return true;
    }

    /**
     * Null unless the signature of the purchase data verifies against the public key.
     */
    Purchase verifiedPurchase(String purchaseData, String signature) {
        try {
            // The key and the verifier are built again on each call from the Base64 X.509 key, so
            // a key that cannot be decoded, or is not RSA, fails every check.
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
            verifier.update(purchaseData.getBytes("UTF-8"));
            // On success the data is parsed into a Purchase. A JSONException there, a null
            // argument or bad Base64 all fall into the catch and give null.
            if (verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
                return new Purchase("inapp", purchaseData);
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Owned purchases whose signature fails are left out of the inventory.
     */
    int queryPurchases(Inventory inventory) {
        try {
            Bundle owned = service.getPurchases(3, context.getPackageName(), "inapp", null);
            int response = owned.getInt("RESPONSE_CODE");
            if (response == RESULT_OK) {
                ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // The two lists run in parallel: entry i of the signature list signs entry i of
                // the data list. A missing list throws, and the method returns RESULT_ERROR.
                for (int i = 0; i < dataList.size(); i++) {
                    Purchase purchase = verifiedPurchase(dataList.get(i), signatureList.get(i));
                    if (purchase != null) {
                        inventory.addPurchase(purchase);
                    }
                }
            }
            // The service's code is returned even when some purchases fail verification, so a
            // success can come with fewer purchases than are owned.
            return response;
        } catch (Exception ex) {
            return RESULT_ERROR;
        }
    }

    private class BillingConnection implements ServiceConnection {
        final SetupListener listener;

        BillingConnection(SetupListener listener) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The handle is stored before the support check, so it stays set even when billing
            // turns out to be unsupported.
            service = IInAppBillingService.Stub.asInterface(binder);
            // Stays BILLING_UNAVAILABLE (3) when the binder yields no interface or the check
            // throws.
            int response = RESULT_BILLING_UNAVAILABLE;
            try {
                if (service != null) {
                    response = service.isBillingSupported(3, context.getPackageName(), "inapp");
                }
            } catch (Exception ex) {
            }
            listener.onSetupFinished(new PurchaseResult(response));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Later calls then throw on the null service and report RESULT_ERROR.
            service = null;
        }
    }

    /**
     * Runs first on the worker thread, then posts itself to report on the main thread.
     */
    private class InventoryQuery implements Runnable {
        final PurchaseQueryListener listener;
        final Inventory inventory = new Inventory();
        PurchaseResult result;

        InventoryQuery(PurchaseQueryListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            // result doubles as the phase flag. It is null on the worker thread's run and is set
            // before posting, so the second run, on the main thread, delivers the result.
            if (result == null) {
                result = new PurchaseResult(queryPurchases(inventory));
                handler.post(this);
            } else {
                listener.onQueryComplete(result, inventory);
            }
        }
    }

    private class ConsumeTask implements Runnable {
        final Purchase purchase;
        final PurchaseConsumeListener listener;
        PurchaseResult result;

        ConsumeTask(Purchase purchase, PurchaseConsumeListener listener) {
            this.purchase = purchase;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Runs in the same two phases as InventoryQuery. A null listener skips the post, so
            // the consume still happens but nobody is told.
            if (result == null) {
                int response;
                try {
                    // The token read from the verified purchase data identifies what to consume.
                    response = service.consumePurchase(3, context.getPackageName(), purchase.getToken());
                } catch (Exception ex) {
                    response = RESULT_ERROR;
                }
                result = new PurchaseResult(response);
                if (listener != null) {
                    handler.post(this);
                }
            } else {
                listener.onConsumeComplete(purchase, result);
            }
        }
    }
}
