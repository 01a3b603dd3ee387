/*
 * Sends the ids of disliked users as one comma-separated value, after removing anyone already in
 * the datebook.
 */
package com.cyvovel.android.api.request;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.model.LocalUser;
import com.cyvovel.android.model.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SendDislikeRequest extends BaseRequest {

	private List<User> dislikedUsers = new ArrayList<User>();
	private String userIds;
	
	public SendDislikeRequest(LocalUser user, List<User> dislikedUsers) {
		super(user, "send_dislike");
		// The users are copied into the request's own list, so later changes to the caller's list
		// do not reach it.
		this.dislikedUsers.addAll(dislikedUsers);
	}

	@Override
	public void addParams(List<NameValuePair> params) {
		super.addParams(params);
		// Filtering runs when execute builds the parameters, so it uses the datebook as it is at
		// send time.
		removeMatchedUsers();
		userIds = buildRequestBody(dislikedUsers);
		params.add(new BasicNameValuePair("user_ids", userIds));
	}
	
	private String buildRequestBody(List<User> users) {
		StringBuilder builder = new StringBuilder();
		for (User user: users) {
			builder.append(String.valueOf(user.getId()))
			.append(",");
		}
		
		// Drops the trailing comma: ids 4 and 9 give 4,9, and an empty list gives an empty string.
		return builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
	}
	
	private void removeMatchedUsers() {
		List<User> datebook = CyvovelApp.getInstance().getDatabase().getDatebookUsers();
		List<User> deleteList = new ArrayList<User>(dislikedUsers.size());
		for (User user: dislikedUsers) {
			// contains matches datebook entries through User.equals.
			if (datebook.contains(user)) {
				deleteList.add(user);
			}
		}
		dislikedUsers.removeAll(deleteList);
		
	}

}
