// Stand-in for the Kahuna SDK (com.kahuna.sdk.KahunaAnalytics), which cannot be had: it accepts the calls
// the app makes, under the names it calls them by, and sends nothing.
package com.kahuna.sdk;

import java.util.Map;

public class KahunaAnalytics {

    public static void setUsernameAndEmail(String username, String email) {
    }

    public static void trackEvent(String event) {
    }

    public static void setUserAttributes(Map<String, String> attributes) {
    }
}
