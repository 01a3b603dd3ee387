/*
 * Persists the signed-in user in default SharedPreferences, while the user's photos go to the app
 * database under the user id. saveUser and loadUser use the same key names, and loadUser fills
 * defaults for keys never written. clearUser removes most of those keys but leaves
 * fractionalFliks, account_status, the coordinates and the stored photos in place.
 */
package com.cyvovel.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.model.LocalUser;

public class UserStorage {

    /**
     * A null user is ignored and nothing is written.
     */
    public static void saveUser(Context context, LocalUser currentUser) {
        if (currentUser == null) {
            return;
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong("id", currentUser.getId());
        edit.putString("first_name", currentUser.getName());
        edit.putString("email", currentUser.getEmail());
        edit.putString("password", currentUser.getPassword());
        edit.putString("facebook_access_token", currentUser.getFacebookAccessToken());
        edit.putString("access_token", currentUser.getAccessToken());
        edit.putString("gender", currentUser.getGender());
        edit.putString("seeks", currentUser.getSeeks());
        edit.putBoolean("is_registered", currentUser.isRegistered());
        edit.putInt("campaign_id", currentUser.getCampaignId());
        edit.putInt("fliks_count", currentUser.getFliksCount());
        edit.putInt("fractionalFliks", currentUser.getFractionalFliks());
        edit.putString("account_status", currentUser.getStatus());
        edit.putLong("device_id", currentUser.getDeviceId());
        // Without a location the old coordinates stay in preferences. Doubles are stored as
        // floats, so about seven significant digits survive, e.g. 37.7749295 reads back near
        // 37.77493.
        if (currentUser.getLocation() != null) {
            edit.putFloat("latitude", (float) currentUser.getLocation().getLatitude());
            edit.putFloat("longitude", (float) currentUser.getLocation().getLongitude());
        }
        // apply() commits asynchronously, while the photo save below runs at once.
        edit.apply();
        CyvovelApp.getInstance().getDatabase().savePhotos(currentUser.getId(), currentUser.getPhotos());
    }

    public static int getCampaignId(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Default 1 matches the one loadUser uses.
        return preferences.getInt("campaign_id", 1);
    }

    public static LocalUser loadUser(Context context) {
        LocalUser user = new LocalUser();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults when nothing was saved: id -1, campaign 1, 25 fliks, status "ACTIVE".
        user.setId(prefs.getLong("id", -1L));
        user.setName(prefs.getString("first_name", null));
        user.setEmail(prefs.getString("email", null));
        user.setPassword(prefs.getString("password", null));
        user.setFacebookAccessToken(prefs.getString("facebook_access_token", null));
        user.setAccessToken(prefs.getString("access_token", null));
        user.setGender(prefs.getString("gender", null));
        user.setSeeks(prefs.getString("seeks", null));

        user.setRegistered(prefs.getBoolean("is_registered", false));
        user.setCampaignId(prefs.getInt("campaign_id", 1));
        user.setFliksCount(prefs.getInt("fliks_count", 25));
        user.setFractionalFliks(prefs.getInt("fractionalFliks", 0));
        user.setStatus(prefs.getString("account_status", "ACTIVE"));
        // Photos are loaded by id, so with no saved user the lookup uses -1.
        user.setPhotos(CyvovelApp.getInstance().getDatabase().loadPhotos(user.getId()));
        user.setDeviceId(prefs.getLong("device_id", 0));
        float latitude = prefs.getFloat("latitude", 0);
        float longitude = prefs.getFloat("longitude", 0);
        // A location is set only if a coordinate is non-zero, so a saved point at exactly 0,0
        // reads back as no location.
        if (latitude != 0 || longitude != 0) {
           user.setLocation(new Location(""));
           user.getLocation().setLatitude(latitude);
           user.getLocation().setLongitude(longitude);
       }
        return user;
    }

    /**
     * Keys removed twice have no extra effect; the changes are applied asynchronously.
     */
    public static void clearUser(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = preferences.edit();
        edit.remove("id");
        edit.remove("first_name");
        edit.remove("seeks");
        edit.remove("id");
        edit.remove("first_name");
        edit.remove("email");
        edit.remove("password");
        edit.remove("facebook_access_token");
        edit.remove("access_token");
        edit.remove("gender");
        edit.remove("seeks");
        edit.remove("campaign_id");
        edit.remove("fliks_count");
        edit.remove("is_registered");
        edit.remove("device_id");
        edit.apply();
    }

}
