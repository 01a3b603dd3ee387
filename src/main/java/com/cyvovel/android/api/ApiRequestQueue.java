/*
 * Turns each API call the app makes into a request object, puts it on a thread-safe
 * first-in-first-out queue and starts CyvovelService, whose worker takes one request off the queue
 * per intent and runs it. Every public method except removeFromDatebook wraps its arguments in
 * exactly one request and hands it to enqueue. removeFromDatebook builds a Message and goes
 * through sendMessage instead. The methods return at once with no result; outcomes come back later
 * as broadcasts sent by each request after it runs. Callers' threads add to the queue and the
 * service's worker thread removes from it.
 */
package com.cyvovel.android.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.cyvovel.android.api.request.CallAnswerRequest;
import com.cyvovel.android.api.request.CallEndRequest;
import com.cyvovel.android.api.request.ApiRequest;
import com.cyvovel.android.api.request.GetUnreadMessagesRequest;
import com.cyvovel.android.api.request.GetUserInfoRequest;
import com.cyvovel.android.api.request.GetUsersRequest;
import com.cyvovel.android.api.request.LogoutRequest;
import com.cyvovel.android.api.request.MarkMessagesReadRequest;
import com.cyvovel.android.api.request.RegisterFacebookRequest;
import com.cyvovel.android.api.request.ReportUserRequest;
import com.cyvovel.android.api.request.RemoveAccountRequest;
import com.cyvovel.android.api.request.SendDislikeRequest;
import com.cyvovel.android.api.request.SendInvitesRequest;
import com.cyvovel.android.api.request.SendMessageRequest;
import com.cyvovel.android.api.request.SetDeviceRequest;
import com.cyvovel.android.api.request.SetUserInfoRequest;
import com.cyvovel.android.api.request.CallStartRequest;
import com.cyvovel.android.api.request.StartSessionRequest;
import com.cyvovel.android.api.request.StopSessionRequest;
import com.cyvovel.android.api.request.UploadPhotoRequest;
import com.cyvovel.android.api.request.UploadVideoRequest;
import com.cyvovel.android.model.UserReport;
import com.cyvovel.android.model.PushDevice;
import com.cyvovel.android.model.LocalUser;
import com.cyvovel.android.model.Message;
import com.cyvovel.android.model.User;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Facade to simplify the api interaction.
 */
public class ApiRequestQueue {

    /**
     * Requests waiting to run, oldest first; ConcurrentLinkedQueue lets enqueue and pollRequest
     * run on different threads without extra locking.
     */
    private Queue<ApiRequest> queue;
    /**
     * Used only to start the service; it is whatever context the caller passed in, kept for the
     * life of this object.
     */
    private Context context;
    /**
     * Built once and reused by every enqueue, so each start targets CyvovelService with no extras;
     * the service learns what to run from the queue, not from the intent.
     */
    private Intent serviceIntent;


    public ApiRequestQueue(Context context) {
        this.queue = new ConcurrentLinkedQueue<ApiRequest>();
        this.context = context;
        serviceIntent = new Intent(context, CyvovelService.class);
    }

    public void registerFacebook() {
        enqueue(new RegisterFacebookRequest());
    }

    public void fetchUsers(LocalUser currentUser) {
        enqueue(new GetUsersRequest(currentUser));
    }

    /**
     * showProgress is handed straight to SendMessageRequest; nothing in this class reads it.
     */
    public void sendMessage(LocalUser currentUser, Message message, boolean showProgress) {
        enqueue(new SendMessageRequest(currentUser, message, showProgress));
    }

    /**
     * The removal is sent as an ordinary message through SendMessageRequest. It goes from the
     * current user to userId, with type "remove_from_datebook" and status 1.
     */
    public void removeFromDatebook(LocalUser currentUser, long userId, boolean showProgress) {
        Message message = new Message();
        message.setRecipientId(userId);
        message.setSenderId(currentUser.getId());
        message.setType("remove_from_datebook");
        message.setStatus(1);

        sendMessage(currentUser, message, showProgress);
    }

    public void sendDislikes(LocalUser currentUser, List<User> users) {
        enqueue(new SendDislikeRequest(currentUser, users));
    }

    public void fetchUnreadMessages(LocalUser currentUser) {
        enqueue(new GetUnreadMessagesRequest(currentUser));
    }

    public void markMessagesRead(LocalUser currentUser, List<Long> messageIds) {
        enqueue(new MarkMessagesReadRequest(currentUser, messageIds));
    }

    public void requestCall(LocalUser currentUser, long userId) {
        enqueue(new CallStartRequest(currentUser, userId));
    }

    public void endCall(LocalUser currentUser, long userId, String roomId) {
        enqueue(new CallEndRequest(currentUser, userId, roomId));
    }

    public void answerCall(LocalUser currentUser, String roomId) {
        enqueue(new CallAnswerRequest(currentUser, roomId));
    }

    public void setUserInfo(LocalUser currentUser) {
        enqueue(new SetUserInfoRequest(currentUser));
    }

    public void sendInvites(LocalUser currentUser, List<String> facebookIds) {
        enqueue (new SendInvitesRequest(currentUser, facebookIds));
    }

    public void uploadPhoto(LocalUser currentUser, Bitmap bmp) {
        enqueue(new UploadPhotoRequest(currentUser, bmp));
    }

    public void uploadVideo(Message message) {
        enqueue(new UploadVideoRequest(message));
    }

    public void setDevice(LocalUser currentUser, PushDevice device) {
        enqueue(new SetDeviceRequest(currentUser, device));
    }

    public void startSession(LocalUser currentUser) {
        enqueue(new StartSessionRequest(currentUser));
    }

    public void stopSession(LocalUser currentUser) {
        enqueue(new StopSessionRequest(currentUser));
    }

    public void fetchUserInfo(LocalUser currentUser) {
        enqueue(new GetUserInfoRequest(currentUser));
    }

    public void logout(LocalUser currentUser) {
        enqueue(new LogoutRequest(currentUser));
    }

    public void removeAccount(LocalUser currentUser) {
        enqueue(new RemoveAccountRequest(currentUser));
    }

    public void reportUser(LocalUser currentUser, UserReport report) {
        enqueue(new ReportUserRequest(currentUser, report));
    }

    /**
     * Returns null when the queue is empty, and CyvovelService then does nothing for that intent.
     */
    protected ApiRequest pollRequest() {
        // Each enqueue adds one request and starts the service once, so the number of intents
        // matches the number of requests added. Because the queue is FIFO, the request taken is
        // the oldest one waiting, not necessarily the one added alongside this intent.
        return !queue.isEmpty() ? queue.remove() : null;
    }

    /**
     * The request is added before the service is started, so it is already waiting by the time the
     * worker polls for it.
     */
    protected void enqueue(ApiRequest request)  {
        queue.add(request);
        context.startService(serviceIntent);
    }
}
