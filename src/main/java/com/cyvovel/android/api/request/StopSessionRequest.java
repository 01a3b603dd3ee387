/*
 * Ends the app's current session on the server, then clears the stored session id.
 */
package com.cyvovel.android.api.request;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.model.LocalUser;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StopSessionRequest extends BaseRequest {

	public StopSessionRequest(LocalUser user) {
		super(user, "stop_session");
	}

	@Override
	public void addParams(List<NameValuePair> params) {
		super.addParams(params);
		params.add(new BasicNameValuePair("session_id", String.valueOf(CyvovelApp.getInstance().getSessionId())));
	}

	@Override
	public void broadcastResult() {
		super.broadcastResult();
		// The id is reset to 0 whatever the status, so a failed stop still clears it locally.
		CyvovelApp.getInstance().setSessionId(0);
	}


}
