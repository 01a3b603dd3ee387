// Stand-in for Google Play services' push messaging (com.google.android.gms.gcm.GoogleCloudMessaging),
// which is not served: register hands out a registration id made once for this install and these
// senders and kept in the app's preferences; no push message ever arrives.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private final SharedPreferences preferences;

    private GoogleCloudMessaging(Context context) {
        preferences = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    public String register(String... senderIds) throws IOException {
        String key = "registration_id_" + TextUtils.join(",", senderIds);
        String id = preferences.getString(key, null);
        if (id == null) {
            id = "APA91" + UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(key, id).commit();
        }
        return id;
    }
}
