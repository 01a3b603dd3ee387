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

    /** setAndroidId */
    public void a(String androidId) {
    }

    /** setGoogleAdvertisingId */
    public void a(String advertisingId, boolean limitAdTracking) {
    }

    /** setReferralSources */
    public void a(Activity activity) {
    }

    /** setLatitude */
    public void a(double latitude) {
    }

    /** measureAction(eventId) */
    public void a(int eventId) {
    }

    /** setDeviceId */
    public void b(String deviceId) {
    }

    /** setAge */
    public void b(int age) {
    }

    /** setLongitude */
    public void b(double longitude) {
    }

    /** measureSession */
    public void c() {
    }

    public void c(String value) {
    }

    /** setGender */
    public void c(int gender) {
    }

    /** setMacAddress */
    public void d(String macAddress) {
    }

    /** setUserEmail */
    public void e(String email) {
    }

    /** setUserId */
    public void f(String userId) {
    }

    /** setUserName */
    public void g(String userName) {
    }

    public void measureAction(int eventId, List<MATEventItem> items, double revenue, String currency, String referenceId) {
    }
}
