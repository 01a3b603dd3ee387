/*
 * Fetches the signed-in user's unread items, turns them into users, messages, call records and
 * system messages, stores them and notifies the rest of the app. handleResponse fills the four
 * fields and then saves matches and messages through deliverMessages. broadcastResult runs
 * afterwards and uses the same fields: it queues a mark-read request, broadcasts the users, raises
 * call notifications and applies the system messages. Call records and missed calls are written to
 * the database during parsing, not in deliverMessages.
 */
package com.cyvovel.android.api.request;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;
import com.cyvovel.android.analytics.KahunaTracker;
import com.cyvovel.android.model.CallInfo;
import com.cyvovel.android.model.LocalUser;
import com.cyvovel.android.model.Message;
import com.cyvovel.android.model.Photo;
import com.cyvovel.android.model.User;
import com.cyvovel.android.util.ServerMessage;
import com.cyvovel.android.image.BitmapUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUnreadMessagesRequest extends BaseRequest {
    /**
     * Each user here holds only the messages parsed from this response; the list is saved in
     * deliverMessages and sent as the messages extra.
     */
    private ArrayList<User> users = new ArrayList<User>();
    /**
     * Server ids of every chat, like, video, call and system message seen; broadcastResult sends
     * them back through markMessagesRead.
     */
    private List<Long> messageIds = new ArrayList<Long>();
    /**
     * One entry per call room touched; a later event for the same room replaces the earlier entry.
     */
    private Set<CallInfo> calls = new HashSet<CallInfo>();
    private List<ServerMessage> systemMessages = new ArrayList<ServerMessage>();


    public GetUnreadMessagesRequest(LocalUser user) {
        super(user, "get_unread_messages");
    }

    @Override
    public void handleResponse(JSONObject jsonObject) {
        super.handleResponse(jsonObject);
        try {
            // A missing users array throws before parseSystemMessages runs, so the system messages
            // are then skipped; deliverMessages still saves whatever was collected.
            parseUsers(jsonObject);
            parseSystemMessages(jsonObject);
        }catch(JSONException e) {
            //parse errors are ignored
        }

        deliverMessages();
    }

    private void parseUsers(JSONObject jsonObject) throws JSONException {
        JSONArray arr = jsonObject.getJSONArray("users");
        for(int i=0; i < arr.length(); i++) {
            // A bad user entry is logged and skipped without stopping the loop; the user is added
            // to the list only after its photos and messages have parsed.
            try {
                JSONObject userJson = arr.getJSONObject(i);
                User user = ModelParser.parseUser(userJson);

                //User photos
                addPhotos(user, userJson.getJSONArray("photos"));
                parseMessages(user, userJson.getJSONArray("messages"));
                users.add(user);
            }catch(JSONException e) {
                Crashlytics.logException(e);
            }

        }
    }

    private void addPhotos(User user, JSONArray photos) throws JSONException {
        for(int j=0; j < photos.length(); j++) {
            Photo photo = ModelParser.parsePhoto(photos.getJSONObject(j));
            user.getPhotos().add(photo);
        }
    }

    private void parseMessages(User user, JSONArray messages) throws JSONException{
        for(int j=0; j < messages.length(); j++) {
            JSONObject msgJson = messages.getJSONObject(j);

            String type = msgJson.getString("type");

            // Types other than chat, like, incoming_call, end_call and video are skipped, so their
            // ids are never collected or marked read.
            if(TextUtils.equals("chat", type) || TextUtils.equals("like", type)) {
                parseChatMessage(msgJson, user);
            }else if(TextUtils.equals(type, "incoming_call") ||
                    TextUtils.equals(type, "end_call")) {
                parseCallMessage(msgJson, user);
            }else if(TextUtils.equals(type, "video")) {
                parseVideoMessage(msgJson, user);
            }
        }
    }

    /**
     * Here user is the sender from the response and this.user is the signed-in recipient; status 5
     * is the value that every incoming message built in this class gets.
     */
    private void parseChatMessage(JSONObject msgJson, User user) throws JSONException {
        Message message =  new Message();
        message.setStatus(5);
        message.setRemoteId(msgJson.getLong("message_id"));
        message.setType(msgJson.getString("type"));
        message.setBody(msgJson.optString("body", ""));
        message.setSenderId(user.getId());
        message.setRecipientId(this.user.getId());

        // created_seconds is in seconds, so 1500 becomes 1,500,000 ms for the Date.
        long createdMillis = msgJson.getLong("created_seconds") * 1000;
        message.setTime(new Date(createdMillis));

        user.getMessages().add(message);
        messageIds.add(message.getRemoteId());
    }

    //body holds the video url and the preview image url, separated by ';'
    private void parseVideoMessage(JSONObject msgJson, User user) throws JSONException {
        Message message =  new Message();
        message.setStatus(5);
        message.setRemoteId(msgJson.getLong("message_id"));
        message.setType("video");
        String urls = msgJson.optString("body", "");
        // A body of "v.mp4;p.png" gives v.mp4 as the video URL and p.png as the preview; a body
        // without ';' sets only the video fields.
        String[] videoUrls = urls.split(";");

        if(videoUrls.length > 0) {
            message.setVideoUrl(videoUrls[0]);
            // The local name joins the signed-in id, the sender id and the current time, as in
            // media/7_12_1400000000000.mp4, so files from the same sender differ only by time.
            message.setLocalVideoPath(CyvovelApp.getInstance().getMediaDirectory().getAbsolutePath() + "/" +
            this.user.getId() + "_" + user.getId() + "_" + System.currentTimeMillis() + ".mp4");
        }

        if(videoUrls.length > 1) {
            message.setImageUrl(videoUrls[1]);
            message.setLocalImagePath(CyvovelApp.getInstance().getMediaDirectory().getAbsolutePath() + "/" +
                    this.user.getId() + "_" + user.getId() + "_" + System.currentTimeMillis() + ".png");
        }

        // Only when a video URL is set is the message completed, added to the user and its id
        // collected; otherwise it is dropped.
        if(message.getVideoUrl() != null) {
            //download the video and its preview
            BitmapUtils.downloadFile(message.getVideoUrl(), message.getLocalVideoPath());
            BitmapUtils.downloadFile(message.getImageUrl(), message.getLocalImagePath());

            message.setBody(CyvovelApp.getInstance().getString(R.string.video_message_body, user.getName()));
            message.setSenderId(user.getId());
            message.setRecipientId(this.user.getId());

            long createdMillis = msgJson.getLong("created_seconds") * 1000;
            message.setTime(new Date(createdMillis));


            user.getMessages().add(message);
            messageIds.add(message.getRemoteId());
        }

    }

    /**
     * Merges a call event into the stored CallInfo for its room, creating one on first sight.
     */
    private void parseCallMessage(JSONObject msgJson, User user) throws JSONException {

        String roomId = msgJson.getString("room_id");
        if(roomId != null) {

            // Loading the stored record for the room lets events that arrive in separate fetches
            // update the same call.
            CallInfo callInfo = CyvovelApp.getInstance().getDatabase().getCallInfo(roomId);

            if(callInfo == null) {
                callInfo = new CallInfo();
                callInfo.setRoomId(roomId);
            }

            // Sender and recipient are set only while they are still 0, so stored values are kept;
            // a new record gets the other user as caller and the signed-in user as callee.
            if(callInfo.getSenderId() == 0) {
                callInfo.setSenderId(user.getId());
            }

            if(callInfo.getRecipientId() == 0) {
                callInfo.setRecipientId(this.user.getId());
            }

            // The id of both call event types is collected for marking read, whatever the event
            // changes below.
            Long messageId = msgJson.getLong("message_id");
            messageIds.add(messageId);

            long createdMillis = msgJson.getLong("created_seconds") * 1000;
            String type = msgJson.getString("type");

            if(TextUtils.equals(type, "incoming_call")) {
                callInfo.setRingTime(createdMillis);
            }else if(TextUtils.equals(type, "end_call")) {
                // An end_call for a call with no answer time stamps it with the end time, so a
                // second end_call changes nothing. If the other user placed the call and it was
                // never declined, a missed_call message is saved as well.
                if(callInfo.getAnswerTime() == 0) {
                    callInfo.setAnswerTime(createdMillis);
                    if(callInfo.getSenderId() == user.getId() && callInfo.getDeclineTime() == 0) {
                        saveMissedCall(user, messageId, createdMillis);
                    }
                }
            }

            // The record is saved on every event, before the rest of the response has been parsed.
            CyvovelApp.getInstance().getDatabase().saveCallInfo(callInfo);
            // An equal entry already in the set is replaced by this object, so the set keeps the
            // latest state for the room.
            if(calls.contains(callInfo)) {
                calls.remove(callInfo);
            }
            calls.add(callInfo);
        }
    }

    /**
     * The same intent goes first to local receivers and then, limited to this app's package, as a
     * global broadcast; date_id carries the caller's id.
     */
    private void notifyIncomingCall(CallInfo info) {
        Intent i = new Intent("incoming_call");
        i.putExtra("date_id", info.getSenderId());
        i.putExtra("room_id", info.getRoomId());

        LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).sendBroadcast(i);

        Context context = CyvovelApp.getInstance();
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    private void notifyEndCall(CallInfo info) {
        Intent i = new Intent("end_call");
        i.putExtra("date_id", info.getSenderId());
        i.putExtra("room_id", info.getRoomId());

        LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).sendBroadcast(i);

        Context context = CyvovelApp.getInstance();
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * Written straight to the database and not added to the user's messages, so it is absent from
     * the broadcast messages list; it reuses the end_call's server id.
     */
    private void saveMissedCall(User user, Long messageId, long time) {
        Message message = new Message();
        message.setType("missed_call");
        message.setRemoteId(messageId);
        message.setBody(CyvovelApp.getInstance().getString(R.string.missed_call));
        message.setTime(new Date(time));
        message.setStatus(5);
        message.setSenderId(user.getId());
        message.setRecipientId(this.user.getId());
        CyvovelApp.getInstance().getDatabase().saveMessage(message);
    }

    /**
     * When addMatch returns true, the avatar is downloaded and a match_created event is tracked;
     * every parsed message is saved whether or not the match is new.
     */
    private void deliverMessages() {
        CyvovelApp app = CyvovelApp.getInstance();
        for(User user : users) {
            if(app.getDatabase().addMatch(user)) {
                BitmapUtils.downloadFile(user.getAvatarUrl(), user.getAvatarLocalPath());
                KahunaTracker.trackEvent("match_created");
            }

            for(Message message : user.getMessages()) {
                app.getDatabase().saveMessage(message);
            }
        }
    }

    private void parseSystemMessages(JSONObject jsonObject) throws JSONException {

        // system_messages is optional; when present, its ids are collected now, but apply runs
        // only in broadcastResult.
        JSONArray systemJson = jsonObject.optJSONArray("system_messages");

        if(systemJson != null) {
            for(int i=0; i < systemJson.length(); i++) {
                ServerMessage serverMessage = ServerMessage.fromJson(systemJson.getJSONObject(i));
                messageIds.add(serverMessage.getMessageId());
                systemMessages.add(serverMessage);
            }
        }
    }

    @Override
    public void broadcastResult() {
        super.broadcastResult();

        if(messageIds.size() > 0) {
            // Queues a new request for the app's current user, not for this.user, so marking read
            // runs on the service after this request has finished.
            CyvovelApp.getInstance().getApi().markMessagesRead(CyvovelApp.getInstance().getCurrentUser(), messageIds);
        }

        // actionName is get_unread_messages; receivers get the users list and the status both
        // locally and as a package-limited global broadcast.
        Intent i = new Intent(actionName);
        i.putExtra("response_status", status);
        i.putExtra("messages", users);

        LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).sendBroadcast(i);
        i.setPackage(CyvovelApp.getInstance().getPackageName());
        CyvovelApp.getInstance().sendBroadcast(i, null);

        for(CallInfo info : calls) {
            // A pending call not placed by the signed-in user raises incoming_call; otherwise an
            // answered call raises end_call, and any other record raises nothing.
            if(info.isPending() && info.getSenderId() != user.getId()) {
                notifyIncomingCall(info);
            }else if(info.isAnswered()) {
                notifyEndCall(info);
            }
        }

        for(ServerMessage message : systemMessages) {
            message.apply();
        }
    }

}
