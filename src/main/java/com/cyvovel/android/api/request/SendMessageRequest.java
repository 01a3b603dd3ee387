/*
 * Sends a like, chat or video message to a recipient and records the server's reply on the
 * Message. handleResponse stores the remote id, the creation time and the matched flag, then
 * tracks an analytics event chosen by message type. It then sets the message status and saves the
 * message when saveMessage is set. broadcastResult publishes the status, the updated message and
 * the matched flag.
 */
package com.cyvovel.android.api.request;

import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.analytics.EventTracker;
import com.cyvovel.android.analytics.KahunaTracker;
import com.cyvovel.android.model.LocalUser;
import com.cyvovel.android.model.Message;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageRequest extends BaseRequest {

	private Message message;
	private boolean saveMessage;
	private boolean matched;
	
	public SendMessageRequest(LocalUser user, Message message, boolean saveMessage) {
		super(user, "send_message");
		this.message = message;
		this.saveMessage = saveMessage;
	}

	@Override
	public void addParams(List<NameValuePair> params) {
		super.addParams(params);
		params.add(new BasicNameValuePair("recipient_id", String.valueOf(message.getRecipientId())));
		params.add(new BasicNameValuePair("type", message.getType()));
		
		if (message.getBody() != null) {
			params.add(new BasicNameValuePair("body", message.getBody()));
		}
		
	}

	@Override
	public void handleResponse(JSONObject response) {
		super.handleResponse(response);
		try {
			if (isSuccess()) {
				
				// A missing is_matched counts as not matched.
				matched = response.optBoolean("is_matched", false);
				
				message.setRemoteId(response.getLong("message_id"));
				// created_seconds holds seconds, and Date takes milliseconds; for example, 1000
				// becomes 1,000,000 ms.
				message.setTime(new Date(response.getLong("created_seconds")*1000));
				
				Map<String,String> data = new HashMap<String,String>();
				data.put("Sent to", String.valueOf(message.getRecipientId()));
				data.put("Is Matched", String.valueOf(matched));
				
				// Types other than like, chat and video get no analytics event.
				if (message.getType().equals("like")) {
					EventTracker.trackEvent(512, data);
					KahunaTracker.trackEvent("like_sent");
				} else if (message.getType().equals("chat")){
					EventTracker.trackEvent(514, data);
					KahunaTracker.trackEvent("chat_sent");
				}else if (message.getType().equals("video")) {
					EventTracker.trackEvent(522, data);
					KahunaTracker.trackEvent("voicemail_sent");
				}
				
				
			}
		} catch (JSONException e) {
			Crashlytics.logException(e);
		}
		// This runs even after a JSONException, so an ok reply that lacks message_id still gets
		// status 2, but with no remote id.
		if (isSuccess()) {
			message.setStatus(2);
		} else {
			message.setStatus(3);
		}
		
		// The message is saved whatever the outcome, so a failed message is stored with status 3.
		if (saveMessage) {
			CyvovelApp.getInstance().getDatabase().saveMessage(message);
		}
	}
	
	@Override
	public void broadcastResult() {
		super.broadcastResult();
		Intent intent = new Intent(actionName);
		intent.putExtra("response_status", status);
		intent.putExtra("message", message);
		intent.putExtra("extra_is_matched", matched);
		android.support.v4.content.LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).sendBroadcast(intent);
	}
}
