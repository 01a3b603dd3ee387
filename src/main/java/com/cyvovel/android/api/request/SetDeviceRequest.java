package com.cyvovel.android.api.request;

import com.crashlytics.android.Crashlytics;
import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.model.ContactDetails;
import com.cyvovel.android.model.LocalUser;
import com.cyvovel.android.util.UserStorage;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SetDeviceRequest extends BaseRequest {

	private ContactDetails deviceInfo;
	
	public SetDeviceRequest(LocalUser user, ContactDetails deviceInfo) {
		super(user, "set_device");
		this.deviceInfo = deviceInfo;
	}

	@Override
	public void addParams(List<NameValuePair> params) {
		super.addParams(params);
		params.add(new BasicNameValuePair("phone_model", deviceInfo.getTitle()));
		params.add(new BasicNameValuePair("manufacturer", deviceInfo.getSubtitle()));
		params.add(new BasicNameValuePair("os_version", deviceInfo.getDescription()));
		params.add(new BasicNameValuePair("os_type", deviceInfo.getImageUrl()));
		params.add(new BasicNameValuePair("push_token", deviceInfo.getAddress()));
		params.add(new BasicNameValuePair("carrier", deviceInfo.getPhone()));
		params.add(new BasicNameValuePair("client_version", deviceInfo.getWebsite()));
	}

	@Override
	public void handleResponse(JSONObject response) {
		super.handleResponse(response);
		try {
			long deviceId = response.getLong("device_id");
			user = CyvovelApp.getInstance().getLocalUser();
			user.setDeviceId(deviceId);
			UserStorage.saveUser(CyvovelApp.getInstance(), user);
			CyvovelApp.getInstance().getApiClient().fetchSettings(user);
		} catch (JSONException e) {
			Crashlytics.logException(e);
		}
	}
}
