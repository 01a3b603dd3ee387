/*
 * A full-screen dialog that lets the user buy fliks or earn them by inviting Facebook friends.
 * onCreateView loads the flik config, starts the countdown handler, registers a local broadcast
 * receiver and adds a Facebook session callback; onDestroyView undoes the receiver and callback.
 * The invite path runs loadInvitableFriends, then fetchFriends and inviteFriends through
 * FacebookHelper callbacks. A "get_invited_friends" broadcast fetches friends again with the given
 * ids. A "send_invites" broadcast adds the earned fliks to the local user, saves the user,
 * announces "refresh_user" and dismisses the dialog.
 */
package com.cyvovel.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;
import com.cyvovel.android.api.ApiRequestQueue;
import com.cyvovel.android.model.LocalUser;
import com.cyvovel.android.util.AppPreferences;
import com.cyvovel.android.util.CallConfig;
import com.cyvovel.android.util.FacebookHelper;
import com.cyvovel.android.util.FliksConfigStore;
import com.cyvovel.android.util.UserStorage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class AddFliksDialogFragment extends DialogFragment {

    TextView nextFlikTextView;
    /**
     * True from onCreateView until onDestroyView, so it shows whether the fragment currently has a
     * view.
     */
    boolean viewReady = false;
    LocalUser currentUser;
    CallConfig fliksConfig;
    /**
     * CountdownHandler holds this fragment. It gets its first empty message only after
     * nextFlikTextView has been looked up in onCreateView.
     */
    private Handler handler = new CountdownHandler(this);
    private Session.StatusCallback sessionCallback = new SessionStatusCallback(this);
    /**
     * Formats as minutes and seconds, pinned to UTC by the constructor, so a span of 90000
     * milliseconds formats as 1:30 whatever the device time zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("m:ss");
    private BroadcastReceiver inviteReceiver;
    private ApiRequestQueue apiClient;
    /**
     * Its size is the invite count that applyFliksAdded passes to the result message.
     */
    List<String> facebookFriendIds = new ArrayList<>();

    /**
     * The local user and API client are fetched once here, so the fragment keeps whichever
     * LocalUser instance the app holds at construction.
     */
    public AddFliksDialogFragment() {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        currentUser = CyvovelApp.getInstance().getLocalUser();
        apiClient = CyvovelApp.getInstance().getApi();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Light_Panel);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog window is stretched to the full display size in pixels on every resume, after
        // the frameless panel style set in onCreate.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.add_fliks_dialog_fragment, container, false);
        // A click on the root view itself goes to DismissDialogClickListener.
        mainView.setOnClickListener(new DismissDialogClickListener(this));

        viewReady = true;
        // The config is reloaded for each new view. Its fliksPerPurchase and maxFliks values drive
        // the price text and the buy button check below.
        fliksConfig = FliksConfigStore.loadConfig(getActivity());
        nextFlikTextView = (TextView) mainView.findViewById(R.id.next_flik_text_view);
        handler.sendEmptyMessage(0);

        // Set purchase text
        ((TextView) mainView.findViewById(R.id.buy_fliks_text_view))
                .setText(getString(R.string.fliks_price, fliksConfig.fliksPerPurchase));

        // The receiver is registered for each created view and unregistered in onDestroyView, so
        // broadcasts arrive only while the view exists.
        registerInviteReceiver();

        // Check if buying will go over the max flik limit.
        // Hide the buy fliks button if it will.
        if (currentUser.getFliksCount() + fliksConfig.fliksPerPurchase > fliksConfig.maxFliks)
            mainView.findViewById(R.id.buy_fliks_button).setVisibility(View.GONE);
        // The hide check above is strict. With 5 fliks, 5 per purchase and a max of 10, 5+5=10
        // keeps the button visible, while 6 fliks give 11 and hide it. The click listener is
        // attached in both cases.
        mainView.findViewById(R.id.buy_fliks_button)
                .setOnClickListener(new PurchaseFliksClickListener(this));

        // Invite friends
        mainView.findViewById(R.id.invite_friends_button)
                .setOnClickListener(new InviteFriendsClickListener(this));

        // Paired with removeStatusCallback in onDestroyView, so Facebook session changes reach
        // this fragment only while its view exists.
        FacebookHelper.addStatusCallback(sessionCallback);

        return mainView;
    }

    @Override
    public void onDestroyView() {
        // The flag is cleared first, then the receiver and Facebook callback are detached, and
        // only then is the view torn down by super.
        viewReady = false;
        unregisterInviteReceiver();
        FacebookHelper.removeStatusCallback(sessionCallback);
        super.onDestroyView();
    }

    /**
     * Callback interface whose instance is stored in listener through setListener.
     */
    public interface InviteListener {
        void onInviteCompleted();
    }

    InviteListener listener;

    public void setListener(InviteListener listener) {
        this.listener = listener;
    }

    /**
     * Uses the app-wide LocalBroadcastManager for two actions. Each call builds a new receiver and
     * overwrites inviteReceiver.
     */
    private void registerInviteReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("get_invited_friends");
        intentFilter.addAction("send_invites");
        inviteReceiver = new InviteResultReceiver();
        LocalBroadcastManager.getInstance(CyvovelApp.getInstance())
                .registerReceiver(inviteReceiver, intentFilter);
    }

    private void unregisterInviteReceiver() {
        // The null check covers onDestroyView running before any receiver was registered.
        if (inviteReceiver != null)
            LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).unregisterReceiver(inviteReceiver);
    }

    /**
     * Takes the Facebook steps in order. With no open session it opens one; with an open session
     * that lacks friends permissions it requests them. Both pass sessionCallback. Only when both
     * hold does it fetch friends with an empty include list.
     */
    final void loadInvitableFriends() {
        Session session = FacebookHelper.getSession(getActivity());
        if (session == null || !session.isOpened()) {
            FacebookHelper.openSession(getActivity(), sessionCallback);
        } else {
            if (!FacebookHelper.hasPermissions(session, FacebookHelper.friendsPermissions)) {
                FacebookHelper.requestPermissions(getActivity(), FacebookHelper.friendsPermissions,
                        sessionCallback);
            } else {
                fetchFriends(new ArrayList<String>());
            }
        }
    }

    /**
     * Results go to FriendsLoadCallback. includeIds is either empty from loadInvitableFriends or
     * the ids from a "get_invited_friends" broadcast.
     */
    void fetchFriends(List<String> includeIds) {
        FacebookHelper.fetchFriends(getActivity(), includeIds, new FriendsLoadCallback(this));
    }

    /**
     * The parameter shadows the facebookFriendIds field. The outcome is delivered to
     * InviteResultCallback.
     */
    void inviteFriends(List<String> facebookFriendIds) {
        FacebookHelper.inviteFriends(getActivity(), facebookFriendIds,
                new InviteResultCallback(this));
    }

    /**
     * The invite count comes from the facebookFriendIds field, not from any list parameter. The
     * message is shown first, then the new fliks count is saved before the refresh_user
     * broadcast.
     */
    private void applyFliksAdded(int fliksAdded) {
        showInviteResultMessage(facebookFriendIds.size(), fliksAdded);
        currentUser.setFliksCount(currentUser.getFliksCount() + fliksAdded);
        UserStorage.saveUser(CyvovelApp.getInstance(), currentUser);
        LocalBroadcastManager.getInstance(CyvovelApp.getInstance())
                .sendBroadcast(new Intent("refresh_user"));
        dismiss();
    }

    /**
     * Zero invites shows only an error toast. Otherwise the message is built from space-terminated
     * parts and shown in a system dialog. Example: with 3 invites and 1 flik added, the format
     * gets "s" for invites and "" for fliks. Then 3-1=2 is more than 1, so the already-invited
     * line with 2 is added. Last comes the multiple-people line with fliksPerInvite.
     */
    private void showInviteResultMessage(int invites, int fliksAdded) {
        StringBuilder message = new StringBuilder();
        if (invites == 0) {
            Toast.makeText(getActivity(), R.string.fb_invite_error, Toast.LENGTH_SHORT).show();
        } else {
            if (fliksAdded == 0 && invites == 1)
                message.append(getString(R.string.fb_invite_0_fliks_1_invite)).append(" ");
            else if (fliksAdded == 0 && invites > 1)
                message.append(getString(R.string.fb_invite_0_fliks_multiple_invites))
                        .append(" ");
            else {
                message.append(getString(R.string.fb_invite_people_invited_fliks_added_format,
                        invites, invites == 1 ? "" : "s", fliksAdded,
                        fliksAdded == 1 ? "" : "s"))
                        .append(" ");
                // The difference between invites and fliks added picks the already-invited text. A
                // difference of zero or less adds nothing.
                if (invites - fliksAdded == 1)
                    message.append(getString(R.string.fb_invite_person_alredy_invited)).append(" ");
                else if (invites - fliksAdded > 1)
                    message.append(getString(R.string.fb_invite_multiple_people_alredy_invited_format,
                            invites - fliksAdded)).append(" ");
            }
            // This part is appended in every branch with at least one invite, singular only for
            // exactly one invite.
            if (invites == 1)
                message.append(getString(R.string.fb_invite_fliks_for_person,
                        fliksConfig.fliksPerInvite)).append(" ");
            else
                message.append(getString(R.string.fb_invite_fliks_for_multiple_people,
                        fliksConfig.fliksPerInvite)).append(" ");

            new SystemDialogFragment.DialogBuilder(getActivity())
                    .setMessageText(message.toString())
                    .show();
        }
    }

    /**
     * The preference is marked as shown before the dialog appears. invitesStr pluralizes: 1
     * required gives "" and 3 gives "s". OK goes to InviteConfirmClickListener, and Cancel has no
     * listener.
     */
    final void showInviteConfirmDialog() {
        AppPreferences.setInviteFriendsDialogShown(getActivity(), true);
        String invitesStr = fliksConfig.invitesRequired > 1 ? "s" : "";
        new SystemDialogFragment.DialogBuilder(getActivity())
                .setMessageText(getString(R.string.invite_friends_dialog_message,
                        fliksConfig.invitesRequired, invitesStr, fliksConfig.fliksPerInvite))
                .setPositiveButtonRes(R.string.btn_ok, new InviteConfirmClickListener(this))
                .setNegativeButtonRes(R.string.btn_cancel, null)
                .show();
    }

    /**
     * Actions are compared with TextUtils.equals, so an intent with a null action matches neither
     * branch.
     */
    private class InviteResultReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "get_invited_friends")) {
                ArrayList<String> friendIds = intent
                        .getStringArrayListExtra("facebook_ids");
                fetchFriends(friendIds);
            } else if (TextUtils.equals(intent.getAction(), "send_invites")) {
                // A missing "fliks_added" extra counts as 0. The message is still shown, the user
                // saved and the dialog dismissed.
                int fliksAdded = intent.getIntExtra("fliks_added", 0);
                applyFliksAdded(fliksAdded);
            }
        }
    }
}
