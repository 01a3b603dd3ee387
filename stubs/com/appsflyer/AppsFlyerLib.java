// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib), which is not served: it accepts the calls
// the app makes, under the names it calls them by, and sends nothing.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib {

    /** setAppsFlyerKey */
    public static void d(String devKey) {
    }

    /** sendTracking */
    public static void a(Context context) {
    }

    /** setAppUserId */
    public static void b(String userId) {
    }

    /** setUserEmail */
    public static void c(String email) {
    }

    public static void sendTrackingWithEvent(Context context, String event, String value) {
    }
}
