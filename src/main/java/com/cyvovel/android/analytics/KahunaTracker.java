/*
 * Thin wrappers over KahunaAnalytics. trackFacebookRegistration uses the user id as username
 * alongside the email, uploads age, gender, seeks and first name as string attributes, then
 * records facebook_register. trackEvent forwards a name unchanged, as FacebookRegistrationActivity
 * does for its screen and completion events.
 */
package com.cyvovel.android.analytics;

import com.cyvovel.android.model.LocalUser;
import com.kahuna.sdk.KahunaAnalytics;

import java.util.HashMap;
import java.util.Map;

public class KahunaTracker {
    public static void trackFacebookRegistration(LocalUser user) {
        KahunaAnalytics.setUsernameAndEmail(String.valueOf(user.getId()), user.getEmail());
        Map<String,String> userAttribs = new HashMap<String,String>();
        // Attributes are a String-to-String map, so the age is converted to text.
        userAttribs.put("age",String.valueOf(user.getAge()));
        userAttribs.put("gender", user.getGender());
        userAttribs.put("seeks", user.getSeeks());
        userAttribs.put("first_name", user.getName());
        KahunaAnalytics.setUserAttributes(userAttribs);
        KahunaAnalytics.trackEvent("facebook_register");
    }

    public static void trackEvent(String eventName) {
        KahunaAnalytics.trackEvent(eventName);

    }
}
