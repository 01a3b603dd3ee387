// Stand-in for MobileAppTracker (com.mobileapptracker.MobileAppTracker), which is not served: one instance,
// there before init, that accepts the calls the app makes, under the names it calls them by, and sends nothing.
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public class MobileAppTracker {
    private static final MobileAppTracker instance = new MobileAppTracker();

    public static void init(Context context, String advertiserId, String conversionKey) {
    }

    public static MobileAppTracker getInstance() {
        return instance;
    }

    public void setAndroidId(String androidId) {
    }

    public void setGoogleAdvertisingId(String advertisingId, boolean limitAdTracking) {
    }

    public void setReferralSources(Activity activity) {
    }

    public void setLatitude(double latitude) {
    }

    public void measureAction(int eventId) {
    }

    public void setDeviceId(String deviceId) {
    }

    public void setAge(int age) {
    }

    public void setLongitude(double longitude) {
    }

    public void measureSession() {
    }

    public void c(String value) {
    }

    public void setGender(int gender) {
    }

    public void setMacAddress(String macAddress) {
    }

    public void setUserEmail(String email) {
    }

    public void setUserId(String userId) {
    }

    public void setUserName(String userName) {
    }

    public void measureAction(int eventId, List<MATEventItem> items, double revenue, String currency, String referenceId) {
    }
}
