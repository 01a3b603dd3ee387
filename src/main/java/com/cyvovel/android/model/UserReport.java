package com.cyvovel.android.model;

import android.graphics.Bitmap;

/**
 * A report of a user: whom, the reason, and an optional screenshot, photo or video. videoId has no
 * setter here.
 */
public class UserReport {

	private long userId;
	private String comment;
	private Bitmap screenshot;
	private long photoId;
	private long videoId;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Bitmap getScreenshot() {
		return screenshot;
	}

	public void setScreenshot(Bitmap screenshot) {
		this.screenshot = screenshot;
	}

	public long getPhotoId() {
		return photoId;
	}

	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}
	
	public long getVideoId() {
		return videoId;
	}

}
