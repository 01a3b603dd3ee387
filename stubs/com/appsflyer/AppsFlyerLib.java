// Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib), which is not served: it accepts the calls
// the app makes, under the names it calls them by, and sends nothing.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib {

    public static void setAppsFlyerKey(String devKey) {
    }

    public static void sendTracking(Context context) {
    }

    public static void setAppUserId(String userId) {
    }

    public static void setUserEmail(String email) {
    }

    public static void sendTrackingWithEvent(Context context, String event, String value) {
    }
}
