/*
 * Tests the add-fliks dialog that MainActivity shows: its countdown and price texts, a purchase
 * through a billing service bound by Robolectric, and inviting Facebook friends. signIn stores a
 * 65000 ms recharge interval before the activity is built, which is where the countdown values
 * come from. showDialog sets the flik count first and idles the main looper so the dialog is
 * attached before it is looked up by tag. buy follows the started PurchaseFliksActivity until it
 * finishes, and clearFacebook resets the session and system properties the invite test sets.
 */
package com.cyvovel.android.ui;

import static com.cyvovel.android.ServerRule.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;
import com.cyvovel.android.ServerRule;
import com.cyvovel.android.activity.MainActivity;
import com.cyvovel.android.activity.PurchaseFliksActivity;
import com.cyvovel.android.util.CallConfig;
import com.cyvovel.android.util.FliksConfigStore;
import com.cyvovel.android.util.UserStorage;
import com.facebook.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AddFliksJobsTest {
    @Rule public ServerRule rule = new ServerRule();
    CyvovelApp app;
    MainActivity activity;

    @Before
    public void signIn() throws Exception {
        app = (CyvovelApp) RuntimeEnvironment.getApplication();
        rule.signIn("Bo");
        CallConfig config = FliksConfigStore.loadConfig(app);
        // 65000 ms is 1 minute 5 seconds, shown as 1:05; it is saved before the activity is built
        // so the dialog reads it.
        config.rechargeIntervalMillis = 65000;
        FliksConfigStore.saveConfig(app, config);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        rule.runServices();
    }

    @After
    public void clearFacebook() {
        Session.setActiveSession(null);
        System.clearProperty("facebook.access.token");
        System.clearProperty("facebook.graph.me/friends");
    }

    AddFliksDialogFragment showDialog(int fliks) {
        app.getLocalUser().setFliksCount(fliks);
        activity.showAddFliksDialog();
        // Without idling, the show has not been committed yet and the lookup by tag returns null.
        shadowOf(Looper.getMainLooper()).idle();
        return (AddFliksDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AddFliksDialogFragment");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCountdownAndPriceAndHidesBuyPastTheMaximum() {
        // Defaults: free fliks below 5, at most 10 held, 5 per purchase.
        View view = showDialog(2).getView();
        // With 2 fliks, below the free limit of 5, the 65 s interval reads 1:05.
        assertEquals("Next free flik in 1:05", text(view, R.id.next_flik_text_view));
        assertEquals("Buy 5 fliks", text(view, R.id.buy_fliks_text_view));
        assertEquals(View.VISIBLE, view.findViewById(R.id.buy_fliks_button).getVisibility());
        // Advancing the main looper one second ticks the text to 1:04, so the countdown runs on
        // main-looper timing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Next free flik in 1:04", text(view, R.id.next_flik_text_view));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // With 6 fliks no free flik is counting down, and 6 plus the 5 bought would pass the
        // maximum of 10, so the buy button is gone.
        view = showDialog(6).getView();
        assertEquals(View.GONE, view.findViewById(R.id.next_flik_text_view).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.buy_fliks_button).getVisibility());
    }

    /** Runs a purchase from the buy button against the billing stand-in, up to its end. */
    void buy(InAppBillingService play) throws Exception {
        // Robolectric hands the play object to the app when it binds an intent with the billing
        // bind action aimed at the com.android.vending package.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(InAppBillingService.BIND_ACTION).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), play);
        showDialog(2).getView().findViewById(R.id.buy_fliks_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking buy closes the dialog and starts PurchaseFliksActivity, which is then built
        // from the started intent.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AddFliksDialogFragment"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        PurchaseFliksActivity purchase = Robolectric.buildActivity(PurchaseFliksActivity.class, started).setup().get();
        // Waits until isFinishing returns true, after the purchase has run to its end.
        waitFor(purchase::isFinishing);
    }

    @Test
    public void buyingUnpaidFailsAndCreditsNothing() throws Exception {
        List<String> asked = new ArrayList<String>();
        // Records each SKU the app asks a buy intent for, then defers to the base service.
        InAppBillingService play = new InAppBillingService() {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                asked.add(sku);
                return super.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
            }
        };
        buy(play);
        // Billing was set up and queried, and the purchase was launched; the store answered unpaid.
        assertEquals(1, asked.size());
        assertEquals(app.getString(R.string.purchase_fliks_error), ShadowToast.getTextOfLatestToast());
        // The count stays at the 2 that showDialog set.
        assertEquals(2, app.getLocalUser().getFliksCount());

        // A pack the store reports as owned, signed by a key the app does not hold, is not taken
        // for a purchase: it is neither consumed nor credited.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String data = "{\"productId\":\"fliks_pack\",\"purchaseToken\":\"token-1\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        // From here the service reports this data and signature as a current purchase on the next
        // buy.
        play.setPurchase(data, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        ShadowToast.reset();
        buy(play);
        assertEquals(app.getString(R.string.purchase_fliks_error), ShadowToast.getTextOfLatestToast());
        // Purchase data still present on the service is how this test sees that the pack was not
        // consumed.
        assertEquals(data, play.getPurchaseData());
        assertEquals(2, app.getLocalUser().getFliksCount());
    }

    @Test
    public void invitingFacebookFriendsCreditsTheFliksAdded() throws Exception {
        // Both the access token and the friends graph answer are taken from system properties: two
        // friends, ids 201 and 202.
        System.setProperty("facebook.access.token", "t-bo");
        System.setProperty("facebook.graph.me/friends", "{\"data\":[{\"id\":\"201\"},{\"id\":\"202\"}]}");
        AddFliksDialogFragment dialog = showDialog(2);
        dialog.getView().findViewById(R.id.invite_friends_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SystemDialogFragment confirm = (SystemDialogFragment) activity.getFragmentManager().findFragmentByTag("SystemDialogFragment");
        // Confirming starts the friends fetch; the test waits until the dialog holds friend ids,
        // then runs the jobs so send_invites reaches the server.
        confirm.getView().findViewById(R.id.yes_button).performClick();
        waitFor(() -> !dialog.facebookFriendIds.isEmpty());
        rule.runServices();

        List<Map<String, String>> sent = rule.server().requests("send_invites");
        // The ids go out as one comma-joined list in the first send_invites request.
        assertEquals("201,202", sent.get(0).get("facebook_ids"));
        // 2 held plus 2 invited friends gives 4, both in memory and in the stored user.
        assertEquals(4, app.getLocalUser().getFliksCount());
        assertEquals(4, UserStorage.loadUser(app).getFliksCount());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AddFliksDialogFragment"));
        SystemDialogFragment result = (SystemDialogFragment) activity.getFragmentManager().findFragmentByTag("SystemDialogFragment");
        // The format is filled with 2 and s twice; only the start of the shown message is
        // compared.
        assertTrue(text(result.getView(), R.id.message_text_view).startsWith(
                app.getString(R.string.fb_invite_people_invited_fliks_added_format, 2, "s", 2, "s")));
    }
}
