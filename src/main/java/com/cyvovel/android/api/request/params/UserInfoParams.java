/*
 * Turns the local user's editable settings into form pairs: gender and seeks are sent as given,
 * and every photo's id and visibility are packed into one JSON array string under "photos".
 */
package com.cyvovel.android.api.request.params;

import com.cyvovel.android.model.LocalUser;
import com.cyvovel.android.model.Photo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What set_user_info sends: the settings the user can change (gender, whom they seek, which photos
 * show).
 */
public class UserInfoParams {

    private LocalUser user;

    public UserInfoParams(LocalUser user) {
        this.user = user;
    }

    public List<NameValuePair> build() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("gender", user.getGender()));
        params.add(new BasicNameValuePair("seeks", user.getSeeks()));
        JSONArray photos = new JSONArray();
        try {
            // Two photos give a value shaped like [{"id":…,"visibility":…},{…}], and no photos
            // give [].
            for (Photo photo : user.getPhotos()) {
                photos.put(new JSONObject().put("id", photo.getPhotoId()).put("visibility", photo.getVisibility()));
            }
        } catch (JSONException e) {
            // put only throws for non-finite numbers
        }
        // If a put throws partway through, the photos already added are still sent.
        params.add(new BasicNameValuePair("photos", photos.toString()));
        return params;
    }
}
