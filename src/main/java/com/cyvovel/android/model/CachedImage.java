package com.cyvovel.android.model;

import android.graphics.Bitmap;

/**
 * Holds a bitmap cached for a URL. lastAccess records when it was last used; size has no setter
 * here.
 */
public class CachedImage {

	private long id;
	private String url;
	private Bitmap bitmap;
	private long lastAccess;
	private long size;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public long getLastAccess() {
		return lastAccess;
	}

	public void setLastAccess(long lastAccess) {
		this.lastAccess = lastAccess;
	}
	
	public long getSize() {
		return size;
	}

}
