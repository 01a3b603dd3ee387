/*
 * Static helpers that forward app events to Mixpanel, MobileAppTracker and AppsFlyer. Integer
 * event codes become names through eventName. trackEvent sends only codes that have a name, then
 * records each one in the default SharedPreferences. Registration identifies the Mixpanel user by
 * id and fills the profile, then reports the same user to MobileAppTracker and AppsFlyer. Logout
 * and account deletion reset the Mixpanel identity to an empty string. A purchase records a fixed
 * 0.99 charge in all three services.
 */
package com.cyvovel.android.analytics;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.model.LocalUser;
import com.cyvovel.android.model.User;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mobileapptracker.MATEventItem;
import com.mobileapptracker.MobileAppTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {

    public static void trackPurchase(LocalUser user, HashMap<String, Integer> sentFliks) {
        MixpanelAPI mixpanel = CyvovelApp.getInstance().getMixpanel();
        // The charge is 0.99 no matter what sentFliks holds; the map only becomes the charge's
        // properties.
        final double revenue = 0.99;

        mixpanel.getPeople().trackCharge(revenue, toJson(sentFliks));
        // The conversion, the Mixpanel event and the AppsFlyer event are each sent once per call.
        sendTrackerConversion(user);
        trackEvent(521); // Purchase
        trackAppsFlyerPurchase(user);
    }


    public static void trackEvent(int event) {
        trackEvent(event, null);
    }

    /**
     * Sends the event to Mixpanel and remembers it as sent. Unknown event codes are ignored.
     */
    public static void trackEvent(int event, Map<String, ?> params) {
        MixpanelAPI mixpanel = CyvovelApp.getInstance().getMixpanel();
        String eventName = eventName(event);

        if(!TextUtils.isEmpty(eventName)) {
            mixpanel.track(eventName, toJson(params));
            // $last_seen is refreshed on every event that is actually sent.
            mixpanel.getPeople().set("$last_seen", new Date(System.currentTimeMillis()));

            // The preference key is the code with a prefix, so 521 is stored as "EVENT_521".
            setEventSent(event, true);
        }
    }

    private static JSONObject toJson(Map<String, ?> map) {
        JSONObject json = new JSONObject();

        // A null map gives an empty object. A key whose put throws is skipped with a stack trace,
        // and the remaining keys are still added.
        if(map != null) {
            for(String key : map.keySet()) {
                try {
                    json.put(key, map.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return json;
    }

    /**
     * Maps an event code to its Mixpanel event name; unknown codes give an empty name
     */
    private static String eventName(int event) {
        // Codes missing from the switch keep this empty name, which makes trackEvent skip them.
        String name = "";

        switch(event) {
            case 0:
                name = "Application Launch";
                break;

            case 1:
                name = "Application Install";
                break;

            case 606:
                name = "Onboarding failed";
                break;

            case 504:
                name = "Onboarding completed";
                break;

            case 505:
                name = "Facebook registered";
                break;

            case 513:
                name = "Flik";
                break;

            case 524:
                name = "Photo added";
                break;

            case 519:
                name = "Logout";
                break;

            case 604:
                name = "Gender selected";
                break;

            case 603:
                name = "Gender screen shown";
                break;

            case 605:
                name = "Seeks selected";
                break;

            case 607:
                name = "Connect to FB screen shown";
                break;

            case 608:
                name = "Connect to FB button clicked";
                break;

            case 609:
                name = "Facebook registration failed";
                break;

            case 610:
                name = "Facebook registration canceled";
                break;

            case 511:
                name = "SCREEN: Purchase Fliks";
                break;

            case 523:
                name = "SCREEN: Settings";
                break;

            case 521:
                name = "Purchase";
                break;

            case 520:
                name = "Delete account";
                break;

            case 515:
                name = "Video call request sent";
                break;

            case 516:
                name = "Video call started";
                break;

            case 512:
                name = "Like sent";
                break;

            case 522:
                name = "Video Message Sent";
                break;

            case 514:
                name = "Chat Message Sent";
                break;
        }

        return name;
    }


    public static void trackAccountDeleted() {
        // The event is sent first, while the user is still identified, and only then is the
        // identity reset.
        trackEvent(520); // Delete account
        MixpanelAPI mixpanel = CyvovelApp.getInstance().getMixpanel();
        mixpanel.getPeople().unset("$android_devices");
        mixpanel.getPeople().set("Removed", "true");
        mixpanel.identify("");
        mixpanel.getPeople().identify("");

    }

    public static void trackLogout() {
        trackEvent(519); // Logout

        MixpanelAPI mixpanel = CyvovelApp.getInstance().getMixpanel();
        mixpanel.identify("");
        mixpanel.getPeople().identify("");
    }

    public static void trackRegistration(LocalUser user) {
        // A null user or an id of -1 means there is no server account to report.
        if(user == null || user.getId() == -1) return;

        trackEvent(505); // Facebook registered

        MixpanelAPI mixpanel = CyvovelApp.getInstance().getMixpanel();

        JSONObject json = new JSONObject();
        // If a json.put throws, everything after it is skipped, including setTrackerUser and the
        // AppsFlyer registration.
        try {
            final String userId = String.valueOf(user.getId());

            // When notifications are off, the profile is marked and its push ID cleared, then
            // flushed at once.
            if(!user.isNotificationsEnabled()) {
                mixpanel.getPeople().set("Orphaned", "true");
                mixpanel.getPeople().clearPushRegistrationId();

                mixpanel.flush();
            }


            mixpanel.getPeople().identify(userId);

            mixpanel.identify(userId);
            json.put(AnalyticsKeys.seeksKey, user.getSeeks());
            json.put(AnalyticsKeys.genderKey, user.getGender());
            json.put(AnalyticsKeys.registeredKey, true);
            mixpanel.registerSuperProperties(json);


            mixpanel.registerSuperProperties(json);
            mixpanel.getPeople().set("Anonymous", "false");
            mixpanel.getPeople().set("$ignore_time", "true");
            mixpanel.getPeople().set("Gender", user.getGender());
            mixpanel.getPeople().set("Seeks", user.getSeeks());
            mixpanel.getPeople().set("cyvovel_id", user.getId());
            mixpanel.getPeople().set("$name", user.getName());
            mixpanel.getPeople().set("$email", user.getEmail());
            mixpanel.getPeople().set("Age", user.getAge());
            // The push ID comes from the app's current GCM registration, whatever the user's
            // notification setting.
            mixpanel.getPeople().setPushRegistrationId(CyvovelApp.getInstance().getGcmRegistrationId());

            setTrackerUser(user);
            trackAppsFlyerRegistration(user);

        } catch (JSONException e) {

        }
    }

    public static void trackLocationProviders(LocalUser user, boolean gpsEnabled, boolean networkEnabled) {
        if(user == null || user.getId() == -1) return;

        MixpanelAPI mixpanel = CyvovelApp.getInstance().getMixpanel();

        mixpanel.getPeople().set("gps_location_provider_enabled", gpsEnabled);
        mixpanel.getPeople().set("network_location_provider_enabled", networkEnabled);
    }

    private static void setEventSent(int event, boolean sent) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(CyvovelApp.getInstance()).edit();
        editor.putBoolean("EVENT_" + event, sent);
        // apply writes to disk in the background, so trackEvent does not block.
        editor.apply();
    }

    public static void setTrackerUser(LocalUser user) {
        // The user's gender must not be null, since equals is called on it below.
        final MobileAppTracker tracker = MobileAppTracker.getInstance();

        tracker.setUserEmail(user.getEmail());
        tracker.setUserName(user.getName());
        tracker.setAge(user.getAge());
        tracker.c(user.getSeeks());

        // 0 for male, 1 otherwise
        final int gender = user.getGender().equals("MALE") ? 0 : 1;
        tracker.setGender(gender);
        tracker.setUserId(String.valueOf(user.getId()));

        // Location is optional; without one, latitude and longitude are left as they were.
        if(user.getLocation() != null) {
            tracker.setLatitude(user.getLocation().getLatitude());
            tracker.setLongitude(user.getLocation().getLongitude());
        }


        tracker.measureAction(932935494);
    }

    public static void sendTrackerConversion(LocalUser user) {
        final MobileAppTracker tracker = MobileAppTracker.getInstance();

        tracker.setUserId(String.valueOf(user.getId()));
        if(user.getLocation() != null) {
            tracker.setLatitude(user.getLocation().getLatitude());
            tracker.setLongitude(user.getLocation().getLongitude());
        }

        MATEventItem item = new MATEventItem("fliks", 25, 0.99, 0.99);
        List<MATEventItem> items = new ArrayList<MATEventItem>();
        items.add(item);

        // The item's own revenue is passed as the action revenue, with "$" as the currency.
        tracker.measureAction(932935490, items, item.revenue, "$", null);
    }

    public static void trackAppsFlyerRegistration(LocalUser user) {
        AppsFlyerLib.setAppUserId(String.valueOf(user.getId()));
        AppsFlyerLib.setUserEmail(user.getEmail());
        // Registration is tracked under the user's id and email, with an empty event value.
        AppsFlyerLib.sendTrackingWithEvent(CyvovelApp.getInstance(), "registration", "");
    }

    public static void trackAppsFlyerPurchase(User user){
        AppsFlyerLib.setAppUserId(String.valueOf(user.getId()));
        // The purchase value is the same fixed 0.99 used in trackPurchase.
        AppsFlyerLib.sendTrackingWithEvent(CyvovelApp.getInstance(), "purchase", "0.99");
    }
}
