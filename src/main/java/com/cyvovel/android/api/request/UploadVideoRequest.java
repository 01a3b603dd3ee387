/*
 * Uploads a video message's video and preview image to an S3 bucket in place of an API call, and
 * writes the resulting links into the Message. execute overrides the base HTTP flow: it puts the
 * video with progress reporting, then the image. It then sets the body to the two URLs joined by a
 * semicolon. Depending on isSuccess, broadcastResult either saves the message and sends it through
 * the API, or marks it status 3, saves it and broadcasts video_upload.
 */
package com.cyvovel.android.api.request;

import android.content.Intent;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.crashlytics.android.Crashlytics;
import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;
import com.cyvovel.android.model.Message;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class UploadVideoRequest extends ApiRequest {

	private AmazonS3Client s3Client;
	private String bucketName;
	
	Message message;
	/**
	 * Reset at the start of each file and increased by VideoUploadProgressListener during the
	 * video upload.
	 */
	long bytesUploaded;
	
	private UploadResult uploadResult;
	
	private class UploadResult {
		String error = null;
		String url = null;
		
		public void setError(String v) { this.error = v;}
		public String getUrl() { return this.url; }
		public void setUrl(String v) {this.url = v; }
	}
	
	public UploadVideoRequest(Message message){
		this.s3Client = new AmazonS3Client(new BasicAWSCredentials(
				CyvovelApp.getInstance().getString(R.string.aws_access_key_id), 
				CyvovelApp.getInstance().getString(R.string.aws_secret_key)));
		this.s3Client.setEndpoint(CyvovelApp.getInstance().getS3Endpoint());
		this.s3Client.setS3ClientOptions(new S3ClientOptions().withPathStyleAccess(true));
		this.bucketName = CyvovelApp.getInstance().getS3Bucket();
		this.uploadResult = new  UploadResult();
		this.message = message;
	}
	
	@Override
	public void addParams(List<NameValuePair> params) {

	}

	@Override
	public String execute() {
		String result;
		try {
			// Keys combine sender, recipient and the current time in milliseconds, so repeated
			// uploads between the same pair get different keys.
			String videoKeyName = message.getSenderId() + "_" + message.getRecipientId() + "_" + System.currentTimeMillis() + ".mp4";
			String imageKeyName = message.getSenderId() + "_" + message.getRecipientId() + "_" + System.currentTimeMillis() + ".png";
					
			// Only the video reports progress; the third argument turns the listener off for the
			// image.
			UploadResult videoResult = uploadFile(message.getLocalVideoPath(),videoKeyName, true);	
			if (videoResult.getUrl() != null) {
				message.setVideoUrl(videoResult.getUrl());
			} else {
				// A missing video URL goes to the catch, which returns error with the exception's
				// null message.
				throw new Exception();
			}
			
			UploadResult imageResult = uploadFile(message.getLocalImagePath(), imageKeyName, false);
			// uploadFile returns the same shared uploadResult each time, so this call overwrites
			// the video URL; that is why the video URL has to be copied into the message before
			// it.
			message.setImageUrl(imageResult.getUrl());
			message.setBody(message.getVideoUrl() + ";" + message.getImageUrl());
			result = "ok";
			
		} catch (Exception e) {
			Crashlytics.logException(e);
			uploadResult.setError(e.getMessage());
			result = "error";
		}
		
		return result;

	}

	private UploadResult uploadFile(String localFilePath, String keyName, boolean updateProgress) {
		
		File file = new File(localFilePath);
		long totalBytes = file.length();
		bytesUploaded = 0;
		
		PutObjectRequest request = new PutObjectRequest(bucketName, keyName, file);
		if (updateProgress){
			request.setGeneralProgressListener(new VideoUploadProgressListener(this,totalBytes)); 
		}
		
		// putObject blocks until the upload finishes and throws on failure, and execute catches
		// that as an error.
		s3Client.putObject(request);
		
		GeneratePresignedUrlRequest urlRequest = new GeneratePresignedUrlRequest(bucketName, keyName);

	    // 1000L keeps the product in long arithmetic, since the int result would pass
	    // 2,147,483,647 at the thirty-day step; the total is 311,040,000,000 ms, or 3,600 days.
	    urlRequest.setExpiration(new Date(System.currentTimeMillis() + (1000L * 60 * 60 * 24 * 30 * 12 * 10))); // Link stays valid for roughly ten years.
	    URL url = s3Client.generatePresignedUrl(urlRequest);
	    uploadResult.setUrl(url.toString());
	    
	    return uploadResult;
		
	}


	@Override
	public void handleResponse(JSONObject response) {
	}

	@Override
	public void broadcastResult() {
		if (isSuccess()) {
			CyvovelApp.getInstance().getDatabase().saveMessage(message);
			CyvovelApp.getInstance().getApi().sendMessage(CyvovelApp.getInstance().getLocalUser(), message, true);
		} else {
			message.setStatus(3);
			CyvovelApp.getInstance().getDatabase().saveMessage(message);
			// UI should listen to this (to know that it failed)
			Intent intent = new Intent("video_upload");
			intent.putExtra("message", message);
			android.support.v4.content.LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).sendBroadcast(intent);
		}
	}
}
