/*
 * Opens a server session for the user's location and device, then stores the returned session_id
 * in the app.
 */
package com.cyvovel.android.api.request;

import android.location.Location;

import com.crashlytics.android.Crashlytics;
import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.model.LocalUser;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class StartSessionRequest extends BaseRequest {

	public StartSessionRequest(LocalUser user) {
		super(user, "start_session");
	}

	@Override
	public void addParams(List<NameValuePair> params) {
		super.addParams(params);
		
		Location location = user.getLocation();
		if (location != null) {
			params.add(new BasicNameValuePair("latitude", String.valueOf(location.getLatitude())));
			params.add(new BasicNameValuePair("longitude", String.valueOf(location.getLongitude())));
		} else {
			// With no location, the text 0 is sent for both coordinates.
			params.add(new BasicNameValuePair("latitude", "0"));
			params.add(new BasicNameValuePair("longitude", "0"));
		}
		
		// The device id comes from SetDeviceRequest's reply, and that request saves it before
		// starting this one.
		params.add(new BasicNameValuePair("device_id", String.valueOf(user.getDeviceId())));
		
	}

	@Override
	public void handleResponse(JSONObject response) {
		super.handleResponse(response);
		try {
			// If session_id is missing, the stored session id keeps its earlier value.
			CyvovelApp.getInstance().setSessionId(response.getLong("session_id"));
		} catch (JSONException e) {
			Crashlytics.logException(e);
		}
		
	}

}
