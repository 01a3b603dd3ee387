/*
 * Entry activity that starts crash reporting and analytics, then routes the user. If Google Play
 * Services is unavailable, only the error dialog is shown and no user is loaded. Otherwise it sets
 * up MobileAppTracker, AppsFlyer and Mixpanel. An unregistered user gets the UserDetailsFragment,
 * with FacebookRegistrationActivity launched on top under request code 1337. A registered user has
 * their info refreshed and is sent to MainActivity under request code 1338. onActivityResult
 * closes the launcher when MainActivity returns. It also closes it when onboarding ends without
 * registration; after a registration it hands the restored fragment back its listener.
 */
package com.cyvovel.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;
import com.cyvovel.android.analytics.AnalyticsKeys;
import com.cyvovel.android.analytics.EventTracker;
import com.cyvovel.android.model.LocalUser;
import com.cyvovel.android.ui.UserDetailsFragment;
import com.cyvovel.android.util.AppPreferences;
import com.cyvovel.android.util.UserStorage;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.mobileapptracker.MobileAppTracker;
import com.newrelic.agent.android.NewRelic;

import java.util.List;

import org.json.JSONObject;

public class Launcher extends FragmentActivity implements UserDetailsFragment.Listener {
    /**
     * Set by showLoginFragment, or looked up again in onActivityResult after onboarding.
     */
    private UserDetailsFragment loginFragment;
    /**
     * Stays null when Play Services is unavailable; onNewIntent uses that to tell the two cases
     * apart.
     */
    private LocalUser user;
    /**
     * Stays null on the Play Services failure path, so onResume checks it before use.
     */
    public MobileAppTracker mobileAppTracker = null;

    /**
     * Launches the app, optionally opening the screen given in the intent's link
     */

    public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
        setContentView(R.layout.launcher);
		// Crash reporting and monitoring are started only outside debug builds.
		if(!CyvovelApp.getInstance().isDebug()) {
			Crashlytics.start(this);
		}
		if(!CyvovelApp.getInstance().isDebug()) {
			NewRelic.withApplicationToken(getString(R.string.newrelic_token)).start(this.getApplication());
		}


		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		// On failure nothing else in onCreate runs. The dialog's request code matches neither
		// branch in onActivityResult.
		if(result != ConnectionResult.SUCCESS) {
			GooglePlayServicesUtil.getErrorDialog(result, this, 666).show();
		} else {
			MobileAppTracker.init(getApplicationContext(), "YOUR_MAT_ADVERTISER_ID", "YOUR_MAT_CONVERSION_KEY");
			mobileAppTracker = MobileAppTracker.getInstance();
			mobileAppTracker.setAndroidId(android.provider.Settings.Secure.getString(getContentResolver(),  android.provider.Settings.Secure.ANDROID_ID));

			// The advertising ID lookup runs on its own thread, off the main thread.
			new Thread(new AdvertisingIdRunnable(this)).start();



			// Pass device ID and MAC address to MobileAppTracker
			TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			String deviceID = tm.getDeviceId();
			mobileAppTracker.setDeviceId(deviceID);

			// A NullPointerException from a missing WifiManager or connection info is swallowed,
			// and the MAC address is then simply not set.
			try {
				WifiManager wifiMan = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInf = wifiMan.getConnectionInfo();
				String macAddress = wifiInf.getMacAddress();

				mobileAppTracker.setMacAddress(macAddress);
			} catch(NullPointerException ex) {

			}

			// The preference flag makes the install event fire only on the first launch that gets
			// this far.
			if(!AppPreferences.isAppInstallEventSent(this)) {
				EventTracker.trackEvent(1); // Application Install
				AppPreferences.setAppInstallEventSent(this, true);
			}


			AppsFlyerLib.setAppsFlyerKey(getString(R.string.apps_flyer_key));
			AppsFlyerLib.sendTracking(getApplicationContext());

			user = CyvovelApp.getInstance().getLocalUser();
			if(!user.isRegistered()) {
				// The login fragment is placed under the onboarding so it is already there when
				// FacebookRegistrationActivity returns.
				showLoginFragment();
				// 1337: Facebook onboarding
				startActivityForResult(new Intent(this, FacebookRegistrationActivity.class), 1337);
			} else {
				String userId = String.valueOf(user.getId());
				Crashlytics.setUserIdentifier(userId);
				Crashlytics.setUserEmail(user.getEmail());
				Crashlytics.setUserIdentifier(userId);
				CyvovelApp.getInstance().getApi().fetchUserInfo(user);
				// Routing happens only for registered users; an unregistered user reaches
				// MainActivity later through onSeeksPicked.
				handleIntent(getIntent());
			}


			//Mixpanel
			if(user.getId() != -1) {
				String userId = String.valueOf(user.getId());
				CyvovelApp.getInstance().getMixpanel().identify(userId);
				CyvovelApp.getInstance().getMixpanel().getPeople().identify(userId);

				try {
					JSONObject json = new JSONObject();
					json.put(AnalyticsKeys.registeredKey, false);
					CyvovelApp.getInstance().getMixpanel().registerSuperProperties(json);
				} catch(Exception ex) {

				}
			}

            EventTracker.trackEvent(0, null); // Application Launch
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without Play Services the user was never loaded and the launcher only shows their error.
		if (user == null) {
			return;
		}
        // A registered user is routed to the new link or extras; otherwise the launcher closes.
        if (user.isRegistered()) {
		    handleIntent(intent);
        } else {
            finish();
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
        if (mobileAppTracker != null) {
            mobileAppTracker.setReferralSources(this);
            mobileAppTracker.measureSession();
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1338 means MainActivity has returned, so the launcher closes with it.
		if(requestCode == 1338) {
			finish();
		} else if(requestCode == 1337) {
            // The user is read again because onboarding may have changed the app's local user.
            user = CyvovelApp.getInstance().getLocalUser();
            if(user.isRegistered()) {
				// A Launcher recreated under the onboarding has no loginFragment, only the restored
				// fragment, which has lost its listener.
				loginFragment = (UserDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
				loginFragment.setListener(this);
				// The restored fragment is given the gender already on the local user.
				loginFragment.setGender(CyvovelApp.getInstance().getLocalUser().getGender());
            } else {
                // Onboarding ended without registration, so the launcher closes.
                finish();
            }
		}
	}


	private void handleIntent(Intent intent) {
		Uri uri = intent.getData();
		if(uri == null) {
			// User launched app by tapping on icon. Start main activity without additional data
			Intent mainActivityIntent = new Intent(this, MainActivity.class);
			// Extras from the launching intent, such as notification data, are passed through to
			// MainActivity.
			if(intent.getExtras() != null) {
				mainActivityIntent.putExtras(intent.getExtras());
			}
			startActivityForResult(mainActivityIntent, 1338);
		} else {
			// App launched from a link: open the screen given in its path
			Intent mainActivityIntent = new Intent(this, MainActivity.class);
			List<String> pathSegments = uri.getPathSegments();
			String screen = null;
			long datingRequestId = 0;

			//find screen name and dating request id, if any
			for(int i = 0; i < pathSegments.size(); i++) {
				String segment = pathSegments.get(i);

				//path is /original/screen/dating_request_id
				if(segment.matches("[a-zA-Z]*")) {
					screen = segment;
				}

				if(segment.matches("[0-9]*")) {
					// Digit segments that come before any letter segment are ignored.
					if(screen != null) {
						try {
							// A number too large for a long throws, and the id keeps its earlier
							// value.
							datingRequestId = Long.parseLong(segment);
						} catch(NumberFormatException ex) {

						}
					}
				}
			}

			// With no matching segments, screen stays null and date_id stays 0.
			mainActivityIntent.putExtra("screen", screen);
			mainActivityIntent.putExtra("date_id", datingRequestId);
			startActivityForResult(mainActivityIntent, 1338);
		}
	}

	/**
	 * Show login screen
	 */
	public void showLoginFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		loginFragment = new UserDetailsFragment();
		loginFragment.setListener(this);
		// Replacing, not adding, keeps at most one fragment in fragment_container.
		transaction.replace(R.id.fragment_container, loginFragment);
		transaction.commit();
	}

	@Override
	public void onGenderPicked(String gender) {
		// The gender is only stored on the user; nothing is sent until seeks is picked.
		user.setGender(gender);
	}

	@Override
	public void onSeeksPicked(String seeks) {
		user.setSeeks(seeks);
		// A registered user's choices are sent right away and MainActivity opens. An unregistered
		// user gets their campaign and GCM IDs attached, and onboarding starts again under 1337.
		if(user.isRegistered()) {
			CyvovelApp.getInstance().getApi().setUserInfo(user);
			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			user.setSeeks(seeks);

			user.setCampaignId(UserStorage.getCampaignId(this));
			user.setGcmRegistrationId(CyvovelApp.getInstance().getGcmRegistrationId());
			startActivityForResult(new Intent(this, FacebookRegistrationActivity.class), 1337);
		}
	}

	@Override
	protected void onDestroy() {
		// Flushing sends queued Mixpanel events before the launcher goes away.
		CyvovelApp.getInstance().getMixpanel().flush();
		super.onDestroy();
	}
}
