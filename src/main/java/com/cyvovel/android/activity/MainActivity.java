package com.cyvovel.android.activity;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;
import com.cyvovel.android.model.LocalUser;
import com.cyvovel.android.model.Message;
import com.cyvovel.android.transition.NavigationController;
import com.cyvovel.android.ui.AddFliksDialogFragment;
import com.cyvovel.android.ui.NavigationCallbacks;
import com.cyvovel.android.ui.SettingsFragment;
import com.cyvovel.android.ui.SystemDialogFragment;
import com.cyvovel.android.util.FacebookHelper;
import com.cyvovel.android.util.LocationProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: the home pager of people, with the datebook, settings and chat sliding over it.
 * Started by Launcher for result 1338; a link's "screen" and "date_id" extras open the datebook or
 * the chat with that person.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Gets the back key before navigation does. Returns true when it used the key.
     */
    public interface BackPressedListener {
        boolean onBackPressed();
    }

    LocalUser user;
    boolean locationSettingsOpened;
    private NavigationController navigationController;
    private NavigationCallbacks homeFragment;
    private List<BackPressedListener> backPressedListeners = new ArrayList<BackPressedListener>();
    private LocationProvider locationProvider;
    private UserReceiver userReceiver;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        user = CyvovelApp.getInstance().getLocalUser();

        homeFragment = (NavigationCallbacks) getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        navigationController = new NavigationController(this, findViewById(R.id.home_fragment),
                findViewById(R.id.datebook_fragment_container), findViewById(R.id.settings_fragment_container),
                findViewById(R.id.chat_fragment_container));
        // Before any navigation, since the controller calls its listener without a null check.
        navigationController.setListener(homeFragment);

        locationProvider = new LocationProvider(this, new LocationUpdateListener(this));
        userReceiver = new UserReceiver();
        LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).registerReceiver(userReceiver, new IntentFilter("refresh_user"));

        // A link with a person's id opens the chat with that person, any other screen the datebook.
        long dateId = getIntent().getLongExtra("date_id", 0);
        if (dateId != 0) {
            showChat(dateId);
        } else if (getIntent().getStringExtra("screen") != null) {
            openMenu();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again after the location settings, so a provider turned on there is used.
        locationProvider.start();
        handler.post(new RefreshRunnable(this));
    }

    @Override
    protected void onPause() {
        locationProvider.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).unregisterReceiver(userReceiver);
        super.onDestroy();
    }

    /**
     * The newest listener is asked first.
     */
    public void addBackPressedListener(BackPressedListener listener) {
        backPressedListeners.add(0, listener);
    }

    public void removeBackPressedListener(BackPressedListener listener) {
        backPressedListeners.remove(listener);
    }

    @Override
    public void onBackPressed() {
        for (BackPressedListener listener : backPressedListeners) {
            if (listener.onBackPressed()) {
                return;
            }
        }
        // With nothing shown over the home screen this finishes the activity.
        navigationController.goBack();
    }

    /**
     * Fetches the people of the home pager; the account status comes back with the answer.
     */
    void refresh() {
        CyvovelApp.getInstance().getApi().fetchUsers(user);
    }

    public void openMenu() {
        navigationController.showDatebook();
    }

    /**
     * Goes back to the home screen from the datebook or from settings over it.
     */
    public void closeMenu() {
        navigationController.returnToRoot();
    }

    public void toggleMenu() {
        if (homeFragment.menuOpen) {
            closeMenu();
        } else {
            openMenu();
        }
    }

    public void showMenu() {
        navigationController.showSettings(new SettingsFragment());
    }

    public void showChat(long userId) {
        navigationController.showChat(userId);
    }

    /**
     * Lists the server environments. A pick saves the user and restarts the app at Launcher.
     */
    public void showHiddenMenu() {
        new AlertDialog.Builder(this).setItems(R.array.environments, new RestartDialogClickListener(this)).show();
    }

    public void showPurchaseDialog() {
        showAddFliksDialog();
    }

    public void showAddFliksDialog() {
        new AddFliksDialogFragment().show(getSupportFragmentManager(), "AddFliksDialogFragment");
    }

    public void setLoading(boolean loading) {
        findViewById(R.id.loading_view).setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void hideLoading() {
        setLoading(false);
    }

    void onLocationUnavailable() {
        // Each dialog starts unflagged, so only its own button keeps the activity open.
        locationSettingsOpened = false;
        new SystemDialogFragment.DialogBuilder(this)
                .setTitle(R.string.location_dialog_title)
                .setMessageRes(R.string.location_dialog_message)
                .setPositiveButtonRes(R.string.btn_location_settings, new LocationSettingsClickListener(this))
                .setOnDismissListener(new ConditionalFinishOnDismissListener(this))
                .show();
    }

    /**
     * A banned account can only log out; the activity closes with the dialog. The home screen
     * keeps the dialog shown, so it shows once.
     */
    void showExitDialog() {
        DialogFragment dialog = new SystemDialogFragment.DialogBuilder(this)
                .setTitle(R.string.banned_dialog_title)
                .setMessageRes(R.string.banned_dialog_message)
                .setPositiveButtonRes(R.string.btn_logout, new LogoutClickListener(this))
                .setOnDismissListener(new ExitOnDismissListener(this))
                .show();
        getFragmentManager().executePendingTransactions();
        homeFragment.activeDialog = dialog.getDialog();
    }

    void logout() {
        FacebookHelper.logout(this);
        CyvovelApp.getInstance().getApi().logout(new LocalUser(user));
        CyvovelApp.getInstance().clearSession();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 42 is a video call. A call started from a page of the home pager comes back with the
        // page host's index in the upper 16 bits.
        if ((requestCode & 0xffff) == 42) {
            Message message = data.getParcelableExtra("video_message");
            if (message != null) {
                CyvovelApp.getInstance().getApi().uploadVideo(message);
            }
            // 123: no fliks are left.
            if (resultCode == 123) {
                showAddFliksDialog();
            }
        }
    }

    private class UserReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BANNED".equals(user.getStatus())) {
                if (homeFragment.activeDialog == null) {
                    showExitDialog();
                }
            } else if (!CyvovelApp.getInstance().getLocalUser().isRegistered()) {
                // Logged out or deleted in settings: back to the start.
                startActivity(new Intent(MainActivity.this, Launcher.class));
                finish();
            }
        }
    }
}
