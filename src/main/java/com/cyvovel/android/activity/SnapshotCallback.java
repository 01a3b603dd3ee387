package com.cyvovel.android.activity;

import android.graphics.Bitmap;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.model.CachedImage;
import com.cyvovel.android.widgets.FrameCaptureRenderer;

class SnapshotCallback implements FrameCaptureRenderer.FrameCallback {
  final VideoCallActivity activity;
  final String sinkId;

  SnapshotCallback(VideoCallActivity a, String p_sinkId) {
    this.activity = a;
    this.sinkId = p_sinkId;
  }

  public void onFrameCaptured(Bitmap bitmap) {
    CachedImage ci = new CachedImage();
    ci.setId(activity.otherUserId);
    ci.setUrl(sinkId);
    ci.setBitmap(bitmap);

    CyvovelApp.getInstance().getApi().sendLike(activity.localUser, ci);
    activity.banned = true;
    activity.resetFlikState();
    activity.callManager.onRemoteVideoStarting();
  }
}
