/*
 * Looks up the Google Play advertising ID for the launcher's application context and passes it,
 * with the limit-ad-tracking flag, to the launcher's mobileAppTracker. If the lookup throws one of
 * the caught exceptions, the tracker gets the device's ANDROID_ID instead. The launcher's
 * mobileAppTracker field must be set before run executes.
 */
package com.cyvovel.android.activity;

import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

class AdvertisingIdRunnable implements Runnable {
    final Launcher launcher;

    AdvertisingIdRunnable(Launcher launcher) {
        super();
        this.launcher = launcher;
    }

    @Override
    public void run() {
        try {
            // getAdvertisingIdInfo blocks on Google Play services and throws if called on the main
            // thread, so this runnable has to run on a background thread.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(launcher.getApplicationContext());
            launcher.mobileAppTracker.setGoogleAdvertisingId(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
        } catch (IOException e) {
            // Each failure falls back to the device ANDROID_ID through setAndroidId, with no
            // limit-tracking flag.
            launcher.mobileAppTracker.setAndroidId(Settings.Secure.getString(launcher.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (GooglePlayServicesNotAvailableException e) {
            launcher.mobileAppTracker.setAndroidId(Settings.Secure.getString(launcher.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (GooglePlayServicesRepairableException e) {
            launcher.mobileAppTracker.setAndroidId(Settings.Secure.getString(launcher.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (NullPointerException e) {
            // A NullPointerException anywhere in the try block, such as from a null adInfo, also
            // takes the fallback.
            launcher.mobileAppTracker.setAndroidId(Settings.Secure.getString(launcher.getContentResolver(), Settings.Secure.ANDROID_ID));
        }
    }
}
