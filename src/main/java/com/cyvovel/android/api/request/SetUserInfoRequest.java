/*
 * Sends the local user's profile fields, built by UserInfoParams, to the set_user_info action.
 */
package com.cyvovel.android.api.request;

import com.cyvovel.android.api.request.params.UserInfoParams;
import com.cyvovel.android.model.LocalUser;

import java.util.List;

import org.apache.http.NameValuePair;

public class SetUserInfoRequest extends BaseRequest {

	public static String ACTION_NAME = "set_user_info";
	
	public SetUserInfoRequest(LocalUser user) {
		super(user, ACTION_NAME);
	}

	@Override
	public void addParams(List<NameValuePair> params) {
		super.addParams(params);
		
		// The user's fields are read when execute runs, not when the request is created.
		List<NameValuePair> userInfoParams = new UserInfoParams(user).build();
		params.addAll(userInfoParams);
	}
	

}
