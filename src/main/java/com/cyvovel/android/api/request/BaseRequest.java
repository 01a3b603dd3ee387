/*
 * Common base for requests made on behalf of a signed-in user. It adds the id, access token and
 * optional session id to every request's parameters, and after a response it checks the errors for
 * a ban. A ban found in handleResponse is kept in accountStatus and announced by broadcastResult,
 * so a subclass that overrides either method without calling super loses that check or that
 * broadcast.
 */
package com.cyvovel.android.api.request;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.crashlytics.android.Crashlytics;
import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.model.LocalUser;
import com.cyvovel.android.util.UserStorage;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseRequest extends ApiRequest {
    /**
     * Starts as ACTIVE and is only ever changed to BANNED; broadcastResult reads it.
     */
    private String accountStatus = "ACTIVE";
    protected LocalUser user;

    protected BaseRequest(LocalUser user, String action) {
        this.actionName = action;
        this.user = user;
    }

    @Override
    public void addParams(List<NameValuePair> nameValuePairs) {
        String userId = String.valueOf(user.getId());
        String token = user.getAccessToken();
        long sessionId = CyvovelApp.getInstance().getSessionId();

        nameValuePairs.add(new BasicNameValuePair("id", userId));
        nameValuePairs.add(new BasicNameValuePair("access_token", token));
        // A session id of 0 means there is no session, so the parameter is left out; a session id
        // of 42 would add session_id=42.
        if(sessionId != 0) {
            nameValuePairs.add(new BasicNameValuePair("session_id", String.valueOf(sessionId)));
        }
    }

    @Override
    public void handleResponse(JSONObject response) {
        try {
            // A missing or non-array errors field gives null and skips the scan; the first "user
            // is banned" entry saves the user and ends the method.
            JSONArray arr = response.optJSONArray("errors");
            if(arr != null) {
                for(int i=0; i < arr.length(); i++) {
                    String error = arr.getString(i);
                    if(error.equals("user is banned")) {
                        accountStatus = "BANNED";
                        user.setStatus(accountStatus);
                        UserStorage.saveUser(CyvovelApp.getInstance(), user);
                        return;
                    }
                }
            }
        }catch(Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    public void broadcastResult() {
        // accountStatus becomes BANNED only in handleResponse, so that must run before this.
        if(accountStatus.equals("BANNED")) {
            LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).sendBroadcast(
                    new Intent("refresh_user"));
        }
    }

}
