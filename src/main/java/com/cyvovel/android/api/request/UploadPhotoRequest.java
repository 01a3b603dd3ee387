/*
 * Uploads one bitmap as a Base64 JPEG form field, then broadcasts the Photo the server returns
 * together with the status.
 */
package com.cyvovel.android.api.request;

import android.content.Intent;
import android.graphics.Bitmap;

import com.crashlytics.android.Crashlytics;
import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.analytics.EventTracker;
import com.cyvovel.android.billing.Base64Encoder;
import com.cyvovel.android.model.LocalUser;
import com.cyvovel.android.model.Photo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPhotoRequest extends BaseRequest {

	private Bitmap bitmap;
	private Photo photo;
	
	public UploadPhotoRequest(LocalUser user, Bitmap bitmap) {
		super(user, "upload_photo");
		this.bitmap = bitmap;
	}

	@Override
	public void addParams(List<NameValuePair> params) {
		super.addParams(params);
		params.add(new BasicNameValuePair("photo", encodeBitmap()));
	}

	private String encodeBitmap() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 keeps full JPEG quality, and Base64 makes the text about a third larger than
		// the JPEG bytes.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		String encodedImage = Base64Encoder.encode(out.toByteArray());
		try {
			out.close();
	     } catch (IOException e) {
	     }
		return encodedImage;
	}

	@Override
	public void handleResponse(JSONObject response) {
		// The photo is parsed without checking isSuccess, so an error reply that lacks photo only
		// logs and leaves photo null.
		try {
			photo = ModelParser.parsePhoto(response.getJSONObject("photo"));
			// The event is tracked only when the photo parsed.
			EventTracker.trackEvent(524);
		} catch (JSONException e) {
			Crashlytics.logException(e);
		}
	}

	@Override
	public void broadcastResult() {
		Intent intent = new Intent(actionName);
		// photo can be null here, for example after a failed upload.
		intent.putExtra("photo", photo);
		intent.putExtra("response_status", status);
		android.support.v4.content.LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).sendBroadcast(intent);
	}

}
