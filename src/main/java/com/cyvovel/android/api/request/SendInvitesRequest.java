/*
 * Sends a list of Facebook ids to invite and reports how many fliks the server granted in a local
 * send_invites broadcast.
 */
package com.cyvovel.android.api.request;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.model.LocalUser;
import com.cyvovel.android.util.CommonUtils;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SendInvitesRequest extends BaseRequest {
    private List<String> facebookIds;
    private int fliksAdded = 0;

    public SendInvitesRequest(LocalUser currentUser, List<String> facebookIds) {
        super(currentUser, "send_invites");
        this.facebookIds = facebookIds;
    }

    @Override
    public void addParams(List<NameValuePair> nameValuePairs) {
        super.addParams(nameValuePairs);
        // The ids are joined with ',' into a single facebook_ids parameter.
        nameValuePairs.add(new BasicNameValuePair("facebook_ids", CommonUtils.join(",", facebookIds)));
    }

    @Override
    public void handleResponse(JSONObject jsonObject) {
        // optInt gives 0 when fliks_to_add is missing; with no super call, the ban check does not
        // run.
        fliksAdded = jsonObject.optInt("fliks_to_add");
    }

    @Override
    public void broadcastResult() {
        // The broadcast carries only fliks_added and no response status.
        Intent intent = new Intent("send_invites");
        intent.putExtra("fliks_added", fliksAdded);
        LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).sendBroadcast(intent);
    }
}
