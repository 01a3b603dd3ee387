/*
 * Sends a report about another user with a comment. When present, it also sends a screenshot as
 * Base64 JPEG text and the id of the reported photo or video.
 */
package com.cyvovel.android.api.request;

import android.graphics.Bitmap;

import com.crashlytics.android.Crashlytics;
import com.cyvovel.android.billing.Base64Encoder;
import com.cyvovel.android.model.UserReport;
import com.cyvovel.android.model.LocalUser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReportUserRequest extends BaseRequest{
	
	private UserReport report;
	
	public ReportUserRequest(LocalUser user, UserReport report) {
		super(user, "report_user");
		this.report = report;
	}
	
	@Override
	public void addParams(List<NameValuePair> params) {
		super.addParams(params);
		params.add(new BasicNameValuePair("user_id", String.valueOf(report.getUserId())));
		// A null comment is dropped when ApiRequest builds the form body.
		params.add(new BasicNameValuePair("comment", report.getComment()));
		if (report.getScreenshot() != null) {
			params.add(new BasicNameValuePair("screenshot_data", encodeScreenshot(report.getScreenshot())));
		}
		
		// An id of 0 leaves the photo_id parameter out, and the same holds for video_id below.
		if (report.getPhotoId() != 0) {
			params.add(new BasicNameValuePair("photo_id", String.valueOf(report.getPhotoId())));
		}
		
		if (report.getVideoId() != 0) {
			params.add(new BasicNameValuePair("video_id", String.valueOf(report.getVideoId())));
		}
		
	}

	
	private String encodeScreenshot(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 keeps full JPEG quality, so the form value grows with the screenshot's size.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		String encodedImage = Base64Encoder.encode(out.toByteArray());
		try {
			// Closing a ByteArrayOutputStream does nothing, so this catch only logs.
			out.close();
	     } catch (IOException e) {
	    	 Crashlytics.logException(e);
	     }
		return encodedImage;
	}
}
