/*
 * Turns server JSON objects into User and Photo models.
 */
package com.cyvovel.android.api.request;

import com.crashlytics.android.Crashlytics;
import com.cyvovel.android.model.Photo;
import com.cyvovel.android.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelParser {

	/**
	 * Any failure is logged and a partly filled User is returned, so the declared JSONException is
	 * never thrown from here; for example, a missing age leaves id, name and gender set but city
	 * unset.
	 */
	public static User parseUser(JSONObject jsonUser) throws JSONException{
		
		User user = new User();
		try {
			
			user.setId(jsonUser.getLong("id"));
			user.setName(jsonUser.getString("name"));
			user.setGender(jsonUser.optString("gender"));
			user.setAge(jsonUser.getInt("age"));
			user.setCity(getOptionalString(jsonUser, "city"));
			
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
		return user;
		
	}
	
	
	public static Photo parsePhoto(JSONObject jsonObject) throws JSONException {
		Photo photo = new Photo();
		
		try {
			photo.setShortUrl(jsonObject.getString("short_url"));
		} catch (JSONException e) {
			// short_url is optional
		}
		
		// Unlike short_url, a missing url, id or visibility throws JSONException to the caller.
		photo.setUrl(jsonObject.getString("url"));
		photo.setPhotoId(jsonObject.getLong("id"));
		photo.setVisibility(jsonObject.getString("visibility"));
		return photo;
	}
	
	private static String getOptionalString(JSONObject jsonObject, String key) {
		String result = jsonObject.optString(key);
		// optString returns the text null for a JSON null value, and this turns that text into a
		// real null; a missing key still gives an empty string.
		if (result!= null && result.equals("null")) {
			result = null;
		}
		return result;
	}
	
}
