/*
 * Fetches candidate users with their photos and liked-me flag under get_cyvovel_users, then
 * broadcasts them locally together with the response status.
 */
package com.cyvovel.android.api.request;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.crashlytics.android.Crashlytics;
import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.model.LocalUser;
import com.cyvovel.android.model.Photo;
import com.cyvovel.android.model.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUsersRequest extends BaseRequest {

    private ArrayList<User> users = new ArrayList<User>();

    public GetUsersRequest(LocalUser user) {
        super(user, "get_cyvovel_users");
    }

    @Override
    public void handleResponse(JSONObject jsonObject) {
        super.handleResponse(jsonObject);
        try {
            // Only a successful response is parsed; otherwise the list stays empty and an empty
            // list is broadcast.
            if(isSuccess()) {
                JSONArray arr = jsonObject.getJSONArray("users");
                // A JSON error anywhere in this loop stops it, but the users already added stay in
                // the list.
                for(int i=0; i < arr.length(); i++) {
                    JSONObject userJson = arr.getJSONObject(i);
                    User user = ModelParser.parseUser(userJson);

                    // A missing liked_me value counts as false.
                    user.setLikesYou(userJson.optBoolean("liked_me", false));

                    //User photos
                    JSONArray photos = userJson.getJSONArray("photos");
                    for(int j=0; j < photos.length(); j++) {
                        Photo photo = ModelParser.parsePhoto(photos.getJSONObject(j));
                        user.getPhotos().add(photo);
                    }
                    // Users with no photos are left out of the list.
                    if(user.getPhotos().size() > 0) {
                        users.add(user);
                    }
                }
            }
        }catch (JSONException e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void broadcastResult() {
        super.broadcastResult();
        Intent i = new Intent(actionName);
        i.putExtra("EXTRA_RESPONSE", users);
        i.putExtra("response_status", status);

        LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).sendBroadcast(i);
    }
}
