/*
 * Registers the local user with a Facebook access token and, on success, copies the returned
 * account into the app's LocalUser. addParams reads the push token, platform, Facebook token,
 * location and campaign from app state. handleResponse fills in the user, appends its photos, and
 * offers each datebook entry to the database as a match. For each match the database accepts, it
 * downloads the avatar and tracks an event. broadcastResult sends the status and error code to
 * local listeners.
 */
package com.cyvovel.android.api.request;

import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.analytics.EventTracker;
import com.cyvovel.android.analytics.KahunaTracker;
import com.cyvovel.android.image.BitmapUtils;
import com.cyvovel.android.model.LocalUser;
import com.cyvovel.android.model.Photo;
import com.cyvovel.android.model.User;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFacebookRequest extends ApiRequest {

	private List<NameValuePair> params;
	
	public RegisterFacebookRequest() {
		this.actionName = "register_facebook";
	}

	
	@Override
	public void addParams(List<NameValuePair> params) {
		LocalUser user = CyvovelApp.getInstance().getLocalUser();
		
		String pushToken = CyvovelApp.getInstance().getGcmRegistrationId();
		String clientType = user.getPlatform();
		String facebookAccessToken = user.getFacebookAccessToken();
		// Both coordinates stay 0 when no location is known.
		double latitude = 0;
		double longitude = 0;
		int campaignId = user.getCampaignId();
		if (user.getLocation() != null) {
			latitude = user.getLocation().getLatitude();
			longitude = user.getLocation().getLongitude();
		}

		params.add(new BasicNameValuePair("facebook_access_token", facebookAccessToken));
		params.add(new BasicNameValuePair("push_token", pushToken));
		params.add(new BasicNameValuePair("client_type", clientType));
		params.add(new BasicNameValuePair("latitude", String.valueOf(latitude)));
		params.add(new BasicNameValuePair("longitude", String.valueOf(longitude)));
		
		// campaign_id is sent only when it is not zero.
		if (campaignId != 0) {
			params.add(new BasicNameValuePair("campaign_id", String.valueOf(campaignId)));
		}
		this.params = params;
	}

	@Override
	public void handleResponse(JSONObject response) {
		// A missing field stops processing at that point, and the fields set and matches added
		// before it stay in place.
		try {
			// execute also calls handleResponse for error replies, so the account is updated only
			// when status is ok.
			if (isSuccess()) {
				LocalUser user = CyvovelApp.getInstance().getLocalUser();
				
				long id = response.getLong("id");
				String accessToken = response.getString("access_token");
				int fliksCount = response.getInt("fliks_count");
				String seeks = response.getString("seeks");
				String gender = response.getString("gender");
				String name = response.getString("name");
				String email = response.getString("email");
				String accountStatus = response.getString("account_status");
				
				// Notifications are enabled only when the returned id equals the id already
				// stored, so this has to run before setId overwrites that id.
				user.setNotificationsEnabled(user.getId().equals(id));
				user.setId(id);
				user.setAccessToken(accessToken);
				user.setFliksCount(fliksCount);
				user.setSeeks(seeks);
				user.setGender(gender);
				user.setName(name);
				user.setEmail(email);
				user.setStatus(accountStatus);
				user.setRegistered(true);
				
				// Photos are appended, not replaced, so entries already in the user's list remain.
				JSONArray photos = response.getJSONArray("photos");
				for (int i=0; i<photos.length(); i++) {
					Photo photo = ModelParser.parsePhoto(photos.getJSONObject(i));
					user.getPhotos().add(photo);
				}
				
				JSONArray datebook = response.getJSONArray("datebook");
				for (int i=0; i<datebook.length(); i++) {
					JSONObject jsonUser  = datebook.getJSONObject(i);
					User datebookUser = ModelParser.parseUser(jsonUser);
					JSONArray jsonPhotos = jsonUser.getJSONArray("photos");
					for (int j = 0; j < jsonPhotos.length(); j++) {
						Photo photo = ModelParser.parsePhoto(jsonPhotos.getJSONObject(j));
						datebookUser.getPhotos().add(photo);
					}
					
					// The boolean from addMatch decides whether the avatar is downloaded and
					// match_created is tracked, so a user it rejects gets neither.
					if (CyvovelApp.getInstance().getDatabase().addMatch(datebookUser)) {
						BitmapUtils.downloadFile(datebookUser.getAvatarUrl(), datebookUser.getAvatarLocalPath());
						KahunaTracker.trackEvent("match_created");
					}
					
				}

				EventTracker.trackRegistration(user);
				KahunaTracker.trackFacebookRegistration(user);
				
			} else {
				Crashlytics.logException(new Exception("Cyvovel Registration Error. Response" + response));
			}
		} catch (JSONException e) {
			Crashlytics.logException(e);
		}
	}

	@Override
	public void broadcastResult() {
		Intent intent = new Intent(actionName);
		intent.putExtra("response_status", status);
		intent.putExtra("error_code"	 , errorCode);
		android.support.v4.content.LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).sendBroadcast(intent);
	}
}
