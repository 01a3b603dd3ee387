/*
 * Turns S3 transfer progress for a video upload into whole-percent updates on the owner's Message,
 * broadcasting video_upload for each change.
 */
package com.cyvovel.android.api.request;

import android.content.Intent;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.cyvovel.android.CyvovelApp;

class VideoUploadProgressListener implements ProgressListener {
	
	final UploadVideoRequest owner;
	final long totalBytes;
	
	VideoUploadProgressListener(UploadVideoRequest owner, long totalBytes){
		this.owner = owner;
		this.totalBytes = totalBytes;
	}

	@Override
	public void progressChanged(ProgressEvent event) {
		 owner.bytesUploaded =owner.bytesUploaded + event.getBytesTransferred();
		 // Progress is the running byte total over the file size; for example, 2,500,000 of
		 // 10,000,000 bytes gives 25 percent.
		 float progress = owner.bytesUploaded / (float) totalBytes;
		 int percent = (int) (progress*100);
		 // A broadcast goes out only when the percent has risen by at least 1 over the stored
		 // value, which keeps intents to about one per percent.
		 if (percent - owner.message.getUploadProgress() >= 1) {
			 owner.message.setUploadProgress(percent);
			 // broadcast message progress to UI
			 Intent intent = new Intent("video_upload");
			 intent.putExtra("message", owner.message);
			 android.support.v4.content.LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).sendBroadcast(intent);
		 }
		
		
	}
}
