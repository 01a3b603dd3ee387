/*
 * Registers the device's model, OS, push token, carrier and client version with the server. When
 * the reply carries device_id, the id goes onto the app's LocalUser, the user is saved, and a new
 * session is started. Session start therefore follows device registration.
 */
package com.cyvovel.android.api.request;

import com.crashlytics.android.Crashlytics;
import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.model.PushDevice;
import com.cyvovel.android.model.LocalUser;
import com.cyvovel.android.util.UserStorage;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SetDeviceRequest extends BaseRequest {

	private PushDevice deviceInfo;
	
	public SetDeviceRequest(LocalUser user, PushDevice deviceInfo) {
		super(user, "set_device");
		this.deviceInfo = deviceInfo;
	}

	@Override
	public void addParams(List<NameValuePair> params) {
		super.addParams(params);
		params.add(new BasicNameValuePair("phone_model", deviceInfo.getPhoneModel()));
		params.add(new BasicNameValuePair("manufacturer", deviceInfo.getManufacturer()));
		params.add(new BasicNameValuePair("os_version", deviceInfo.getOsVersion()));
		params.add(new BasicNameValuePair("os_type", deviceInfo.getOsType()));
		params.add(new BasicNameValuePair("push_token", deviceInfo.getPushToken()));
		params.add(new BasicNameValuePair("carrier", deviceInfo.getCarrier()));
		params.add(new BasicNameValuePair("client_version", deviceInfo.getClientVersion()));
	}

	@Override
	public void handleResponse(JSONObject response) {
		super.handleResponse(response);
		try {
			// device_id is read before any state changes, so a reply without it, including an
			// error reply, leaves the user untouched and starts no session.
			long deviceId = response.getLong("device_id");
			// Replaces the user passed to the constructor with the app's current LocalUser before
			// updating it.
			user = CyvovelApp.getInstance().getLocalUser();
			user.setDeviceId(deviceId);
			UserStorage.saveUser(CyvovelApp.getInstance(), user);
			CyvovelApp.getInstance().getApi().startSession(user);
		} catch (JSONException e) {
			Crashlytics.logException(e);
		}
	}
}
