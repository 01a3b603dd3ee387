/*
 * Sends the logout action and broadcasts its status locally under the same action name.
 */
package com.cyvovel.android.api.request;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.model.LocalUser;

import org.json.JSONObject;

public class LogoutRequest extends BaseRequest {

    public static String ACTION = "logout";

    public LogoutRequest(LocalUser user) {
        super(user, ACTION);
    }

    /**
     * Empty and without a super call, so the base ban check never runs for logout.
     */
    @Override
    public void handleResponse(JSONObject jsonObject) {

    }

    @Override
    public void broadcastResult() {
        // There is no super call here, so a ban never sends refresh_user.
        Intent i = new Intent(ACTION);
        i.putExtra("response_status", status);

        LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).sendBroadcast(i);
    }
}
