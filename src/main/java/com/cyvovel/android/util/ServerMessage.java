package com.cyvovel.android.util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.model.LocalUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message from the server to the app itself, from get_unread_messages' "system_messages".
 * "add_fliks" gives the user fliks, e.g. for an invited friend who joined; other types are ignored.
 */
public class ServerMessage {

    private Long messageId;
    private String type;
    private int fliksToAdd;

    public static ServerMessage fromJson(JSONObject json) throws JSONException {
        ServerMessage message = new ServerMessage();
        message.messageId = json.getLong("message_id");
        message.type = json.getString("type");
        message.fliksToAdd = json.optInt("fliks_to_add");
        return message;
    }

    public Long getMessageId() {
        return messageId;
    }

    public void apply() {
        if ("add_fliks".equals(type)) {
            LocalUser user = CyvovelApp.getInstance().getLocalUser();
            user.setFliksCount(user.getFliksCount() + fliksToAdd);
            UserStorage.saveUser(CyvovelApp.getInstance(), user);
            LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).sendBroadcast(new Intent("refresh_user"));
        }
    }
}
