/*
 * Asks the server to start a call with one recipient, then broadcasts the returned room_id locally
 * under the action call_start.
 */
package com.cyvovel.android.api.request;

import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.model.LocalUser;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CallStartRequest extends BaseRequest {

	private String roomId;
	private long recipientId;
	
	public CallStartRequest(LocalUser user, long recipientId) {
		super(user, "call_start");
		this.recipientId = recipientId;
	}

	@Override
	public void addParams(List<NameValuePair> params) {
		super.addParams(params);
		params.add(new BasicNameValuePair("recipient_id", String.valueOf(recipientId)));
	}

	@Override
	public void handleResponse(JSONObject response) {
		super.handleResponse(response);
		
		try {
			// If room_id is missing, the error is logged and roomId stays null, so the broadcast
			// carries a null room_id.
			roomId = response.getString("room_id");
		} catch (JSONException e) {
			Crashlytics.logException(e);
		}
	}

	@Override
	public void broadcastResult() {
		super.broadcastResult();
		// Receivers register for the action string call_start to get this intent.
		Intent intent = new Intent(actionName);
		intent.putExtra("room_id", roomId);
		android.support.v4.content.LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).sendBroadcast(intent);
	}

}
