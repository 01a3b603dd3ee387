/*
 * Refreshes the signed-in user's profile, datebook matches and the app's call settings from one
 * get_user_info response, then tells the UI to reload. handleResponse works on the app's current
 * user and does nothing when there is none. Its steps run inside one try block, so a missing key
 * stops every step after it while the steps already saved stay saved.
 */
package com.cyvovel.android.api.request;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.crashlytics.android.Crashlytics;
import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.analytics.KahunaTracker;
import com.cyvovel.android.model.LocalUser;
import com.cyvovel.android.model.Photo;
import com.cyvovel.android.model.User;
import com.cyvovel.android.util.CallConfig;
import com.cyvovel.android.util.FliksConfigStore;
import com.cyvovel.android.util.UserStorage;
import com.cyvovel.android.image.BitmapUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoRequest  extends BaseRequest {

    public GetUserInfoRequest(LocalUser user) {
        super(user, "get_user_info");
    }

    @Override
    public void handleResponse(JSONObject jsonObject) {
        super.handleResponse(jsonObject);
        LocalUser user = CyvovelApp.getInstance().getCurrentUser();
        if(user != null) {
            try {
                user.setSeeks(jsonObject.getString("seeks"));
                user.setGender(jsonObject.getString("gender"));
                // account_status overwrites the user's status, and this save comes after the base
                // class's ban check has already done its own save.
                user.setStatus(jsonObject.getString("account_status"));


                JSONArray photos = jsonObject.getJSONArray("photos");
                // Photos are replaced, not merged, and each gets the user's id as its owner.
                user.getPhotos().clear();
                for(int j=0; j < photos.length(); j++) {
                    Photo photo = ModelParser.parsePhoto(photos.getJSONObject(j));
                    photo.setUserId(user.getId());
                    user.getPhotos().add(photo);
                }

                // The profile is saved before the datebook and settings are read, so a failure in
                // those later parts keeps the profile update.
                UserStorage.saveUser(CyvovelApp.getInstance(), user);


                //parse the datebook
                JSONArray datebookArr = jsonObject.getJSONArray("datebook");
                for(int i=0; i < datebookArr.length(); i++) {
                    JSONObject userJson = datebookArr.getJSONObject(i);
                    User dateMate = ModelParser.parseUser(userJson);

                    JSONArray userPhotos = userJson.getJSONArray("photos");

                    for(int j=0; j < userPhotos.length(); j++) {
                        Photo photo = ModelParser.parsePhoto(userPhotos.getJSONObject(j));
                        dateMate.getPhotos().add(photo);
                    }

                    // Each datebook entry is offered as a match; only when addMatch returns true
                    // is its avatar downloaded and match_created tracked.
                    if(CyvovelApp.getInstance().getDatabase().addMatch(dateMate)) {
                        BitmapUtils.downloadFile(dateMate.getAvatarUrl(), dateMate.getAvatarLocalPath());
                        KahunaTracker.trackEvent("match_created");
                    }
                }

                saveSystemSettings(jsonObject);

            }catch(JSONException e) {
                Crashlytics.logException(e);
            }
        }
    }

    private void saveSystemSettings(JSONObject jsonObject) throws JSONException {
        JSONObject settings = jsonObject.getJSONObject("system_settings");
        // The stored config is loaded and its fields overwritten, so any field not set here keeps
        // its saved value. Some server keys differ from the field names: recharge_amount fills
        // limit, fliks_for_invite fills fliksPerInvite and seconds_per_flik fills durationSeconds.
        CallConfig config = FliksConfigStore.loadConfig(CyvovelApp.getInstance());
        config.lastCriticalVersion = settings.getInt("last_critical_version");
        config.initialFliks = settings.getInt("initial_fliks");
        config.fliksForInviteAccepted = settings.getInt("fliks_for_invite_accepted");
        config.fliksPerInvite = settings.getInt("fliks_for_invite");
        config.limit = settings.getInt("recharge_amount");
        config.imagesPerFlik = settings.getInt("images_per_flik");
        // Converts seconds to milliseconds in int arithmetic, so 3600 becomes 3,600,000.
        config.rechargeIntervalMillis = settings.getInt("recharge_interval_seconds") * 1000;
        config.maxFliks = settings.getInt("max_fliks_count");
        config.durationSeconds = settings.getInt("seconds_per_flik");
        config.fliksPerPurchase = settings.getInt("fliks_per_purchase");

        FliksConfigStore.saveConfig(CyvovelApp.getInstance(), config);
    }

    @Override
    public void broadcastResult() {
        // Both broadcasts go out whatever the status or parse outcome; on a ban, refresh_user is
        // sent twice, once of them from the base class.
        super.broadcastResult();
        LocalBroadcastManager.getInstance(CyvovelApp.getInstance())
                .sendBroadcast(new Intent("refresh_user"));

        LocalBroadcastManager.getInstance(CyvovelApp.getInstance())
                .sendBroadcast(new Intent("update_system_settings"));

    }
}
