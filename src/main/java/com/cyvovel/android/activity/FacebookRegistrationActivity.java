/*
 * Hosts the onboarding pager and the Facebook login button, and turns a successful Facebook login
 * into a registration request on the app's server. The four onboarding fragments are shown in a
 * ViewPager, and a DotsContainer follows the selected page. When the Facebook session reports
 * OPENED or OPENED_TOKEN_UPDATED, the token is stored on the shared LocalUser, registration is
 * requested, and a dialog blocks the screen. The server's answer comes back as a local
 * "register_facebook" broadcast. On success the user is saved, synced and the activity finishes;
 * on failure the token and the Facebook session are cleared. UiLifecycleHelper must receive every
 * lifecycle call and onActivityResult so that session changes reach statusCallback.
 */
package com.cyvovel.android.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;
import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;
import com.cyvovel.android.analytics.EventTracker;
import com.cyvovel.android.analytics.KahunaTracker;
import com.cyvovel.android.ui.OnboardingFirstPageFragment;
import com.cyvovel.android.ui.OnboardingSecondPageFragment;
import com.cyvovel.android.ui.OnboardingThirdPageFragment;
import com.cyvovel.android.ui.OnboardingFourthPageFragment;
import com.cyvovel.android.model.LocalUser;
import com.cyvovel.android.util.FacebookHelper;
import com.cyvovel.android.util.UserStorage;
import com.cyvovel.android.widgets.DotsContainer;

import java.util.ArrayList;
import java.util.List;

public class FacebookRegistrationActivity extends FragmentActivity {
	/**
	 * Created in onCreate. Every lifecycle override forwards to it, so it must exist before
	 * onResume, onPause or onDestroy run.
	 */
	private UiLifecycleHelper sessionHelper;
	/**
	 * Built lazily by showProgressDialog and then reused. It is only dismissed, never set back to
	 * null.
	 */
	private Dialog progressDialog;
	private DotsContainer dotsContainer;
	/**
	 * Assigned during construction, before onCreate, and passed into UiLifecycleHelper there.
	 */
	private Session.StatusCallback statusCallback = new RegistrationSessionCallback(this);
	/**
	 * Non-null only between registerResultReceiver and unregisterResultReceiver.
	 */
	private RegistrationReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_registration_activity);

		KahunaTracker.trackEvent("facebook_screen_shown");

		List<Fragment> fragments = buildFragments();
		ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
		pager.setAdapter(new RegistrationPagerAdapter(getSupportFragmentManager(), fragments));

		dotsContainer = (DotsContainer) findViewById(R.id.dots_container);
		// The dots are only sized when there is more than one page; buildFragments returns four,
		// so this branch runs.
		if(fragments.size() > 1) {
			dotsContainer.setCount(fragments.size());
		}
		pager.setOnPageChangeListener(new PageChangeListener());

		LoginButton loginButton = (LoginButton) findViewById(R.id.button_register_facebook);
		loginButton.setOnClickListener(new FacebookClickListener(this));
		// Permissions are set here so they apply when the button starts the Facebook login.
		loginButton.setReadPermissions(FacebookHelper.readPermissions);

		sessionHelper = new UiLifecycleHelper(this, statusCallback);
		// Passing the saved bundle lets the helper restore a session that was open before the
		// activity was recreated.
		sessionHelper.onCreate(savedInstanceState);

		// The receiver is registered in onCreate and removed in onDestroy, not in
		// onResume/onPause, so a registration result that arrives while the screen is paused is
		// still handled.
		registerResultReceiver();
	}

	//*********************************************************************************************
	//************************************ Lifecycle methods **************************************
	//*********************************************************************************************



	@Override
	public void onResume() {
		super.onResume();
		sessionHelper.onResume();

		LocalUser user = CyvovelApp.getInstance().getLocalUser();
		// getLocalUser may return null here, hence the check. Once the user is registered, this
		// screen has nothing left to do and closes.
		if(user != null && user.isRegistered()) {
			finish();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		sessionHelper.onSaveInstanceState(bundle);
	}

	@Override
	public void onPause() {
		super.onPause();
		sessionHelper.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sessionHelper.onDestroy();
		// Unregistering stops late broadcasts from calling into a destroyed activity. Dismissing
		// the dialog keeps it from outliving its window.
		unregisterResultReceiver();
		hideProgressDialog();
	}

	//*********************************************************************************************
	//**************************************** Facebook *******************************************
	//*********************************************************************************************

	/**
	 * Handle the result of Facebook authentication
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Facebook login screen returns its result here, and the helper passes it on to the
		// session and to statusCallback.
		sessionHelper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Register receiver for the Facebook registration result
	 */
	private void registerResultReceiver() {
		receiver = new RegistrationReceiver();
		// The same application-wide LocalBroadcastManager must be used in
		// unregisterResultReceiver, or the receiver stays registered.
		LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).registerReceiver(receiver, new IntentFilter("register_facebook"));
	}

	private void unregisterResultReceiver() {
		// The null check makes a second call, or a call before registration, do nothing.
		if(receiver != null) {
			LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).unregisterReceiver(receiver);
			receiver = null;
		}
	}



	//*********************************************************************************************
	//*************************************** Fragments *******************************************
	//*********************************************************************************************

	/**
	 * Create fragments list
	 */
	private List<Fragment> buildFragments() {
		// List order is page order: index 0 is the first page the adapter shows and the first dot.
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new OnboardingFirstPageFragment());
		fragments.add(new OnboardingSecondPageFragment());
		fragments.add(new OnboardingThirdPageFragment());
		fragments.add(new OnboardingFourthPageFragment());

		return fragments;
	}



	void onSessionStateChange(Session session, SessionState state, Exception exception) {
		// An exception takes precedence over the state. A cancellation is only tracked, while any
		// other error is also shown to the user.
		if(exception != null) {
			// Cancel pressed
			if(exception instanceof FacebookOperationCanceledException) {
				EventTracker.trackEvent(610); // Facebook registration canceled
			} else {
				EventTracker.trackEvent(609); // Facebook registration failed
				showErrorToast();
			}
		} else if(state == SessionState.OPENED_TOKEN_UPDATED || state == SessionState.OPENED) {
			onFacebookTokenReceived(session.getAccessToken());
		}
	}

	//*********************************************************************************************
	//*************************************** Registration ****************************************
	//*********************************************************************************************

	/**
	 * Called when we got a permission from user to read data from facebook
	 */
	private void onFacebookTokenReceived(String token) {
		// registerFacebook takes no arguments, so the token is stored on the shared local user
		// first.
		CyvovelApp.getInstance().getLocalUser().setFacebookAccessToken(token);

        // The outcome is not returned here; it arrives later as the "register_facebook" broadcast
        // handled by RegistrationReceiver.
        CyvovelApp.getInstance().getApi().registerFacebook();
		// The dialog cannot be cancelled. Only the receiver's success or failure path, or onDestroy,
		// hides it.
		showProgressDialog();
	}

	/**
	 * Fast way to display a message if something went wrong with Facebook
	 */
	private void showErrorToast() {
		Toast.makeText(this, R.string.facebook_error, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Called when user successfully registered on Cyvovel server
	 */
    private void onRegistrationSucceeded() {
        // The dialog is dismissed first so it is gone before finish closes the activity.
        hideProgressDialog();

        LocalUser user = CyvovelApp.getInstance().getLocalUser();
        KahunaTracker.trackEvent("facebook_registration_completed");
        // The registered user is persisted before the sync and the server calls that read it.
        UserStorage.saveUser(this, user);

        startBackgroundSync();

		// The device is sent only when a GCM registration ID exists; a null or empty ID skips the
		// call.
		if(!TextUtils.isEmpty(CyvovelApp.getInstance().getGcmRegistrationId())) {
			CyvovelApp.getInstance().getApi().setDevice(user, CyvovelApp.getInstance().getPushDevice());
		}
		CyvovelApp.getInstance().getApi().setUserInfo(user);
		LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).sendBroadcast(new Intent("refresh_user"));
		// Finishing returns control to Launcher's onActivityResult, which started this activity
		// with request code 1337.
		finish();
    }

	/**
	 * Called if registration on Cyvovel server failed
	 */
	private void onRegistrationFailed(int errorCode) {
		LocalUser user = CyvovelApp.getInstance().getLocalUser();

		hideProgressDialog();
		// 418: user is under age
		if(errorCode == 418) {
			Toast.makeText(this, R.string.fb_registration_error_underage, Toast.LENGTH_SHORT).show();
		} else {
			// Every other code lands here, including 0 when the broadcast carried no error_code.
			Toast.makeText(this, R.string.facebook_login_error, Toast.LENGTH_SHORT).show();
		}

		//erase facebook token
		user.setFacebookAccessToken(null);
		// Saving after clearing makes sure the stored copy of the user no longer holds the
		// rejected token.
		UserStorage.saveUser(this, user);

		//close active Facebook session
		Session session = Session.getActiveSession();
		if(session != null) {
			// Clearing the token information means a later attempt cannot reuse the cached token.
			session.closeAndClearTokenInformation();
		}
	}

	/**
	 * Runs DownloadPhotosRunnable on a new thread
	 */
	private void startBackgroundSync() {
		// Each call starts a new thread, so the download runs off the main thread.
		new Thread(new DownloadPhotosRunnable(this)).start();
	}

	//*********************************************************************************************
	//*************************************** Progress bar ****************************************
	//*********************************************************************************************

	/**
	 * Show dimmed progress dialog
	 */
	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new Dialog(this);
			ImageView imageView = new ImageView(this);
			imageView.setImageResource( R.drawable.progress_animation );
			// The cast requires progress_animation to be an animation-list drawable; starting it
			// here keeps it running whenever the dialog is shown.
			AnimationDrawable animation = (AnimationDrawable) imageView.getDrawable();
			animation.start();

			progressDialog.setContentView(imageView);
			// Back cannot dismiss the dialog, so the user waits for the registration result.
			progressDialog.setCancelable(false);
			// A transparent window background leaves only the animated image visible.
			progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		progressDialog.show();
	}

	/**
	 * Hide progress dialog
	 */
	private void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	//*********************************************************************************************
	//****************************************** Adapters *****************************************
	//*********************************************************************************************

	/**
	 * ViewPager adapter for on boarding fragments
	 */
	private class RegistrationPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Replaced by the constructor argument; the list built here is never used.
		 */
		private List<Fragment> fragments = new ArrayList<>();

		private RegistrationPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			// The adapter keeps the caller's list, so getItem returns the fragments built in
			// onCreate.
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int i) {
			// FragmentStatePagerAdapter calls this when it needs a page, and gets back the
			// pre-built instance for position i.
			return fragments.get(i);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	//*********************************************************************************************
	//***************************************** Listeners *****************************************
	//*********************************************************************************************

	/**
	 * Animate dots switches on viewpager page change
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int i, float v, int i2) {

		}

		@Override
		public void onPageSelected(int i) {
			// The page index is 0-based and goes straight to the dots, so the list order and the
			// dot order must match.
			dotsContainer.setProgress(i);
		}

		@Override
		public void onPageScrollStateChanged(int i) {

		}
	}

	/**
	 * Listen to Facebook registration results
	 */
	private class RegistrationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String status = intent.getStringExtra("response_status");
			// TextUtils.equals gives false for a missing status, so an absent extra counts as a
			// failure.
			boolean success = TextUtils.equals(status, "ok");
			// A missing error code reads as 0, which takes the generic error message in
			// onRegistrationFailed.
			int errorCode = intent.getIntExtra("error_code", 0);

			// Both branches dismiss the progress dialog.
			if(action.equals("register_facebook")) {
				if(success) {
					onRegistrationSucceeded();
				} else {
					onRegistrationFailed(errorCode);
				}
			}
		}
	}
}
