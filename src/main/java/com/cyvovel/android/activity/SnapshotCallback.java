package com.cyvovel.android.activity;

import android.graphics.Bitmap;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.model.UserReport;
import com.cyvovel.android.widgets.FrameCaptureRenderer;

class SnapshotCallback implements FrameCaptureRenderer.FrameCallback {
  final VideoCallActivity activity;
  final String sinkId;

  SnapshotCallback(VideoCallActivity a, String p_sinkId) {
    this.activity = a;
    this.sinkId = p_sinkId;
  }

  public void onFrameCaptured(Bitmap bitmap) {
    UserReport report = new UserReport();
    report.setUserId(activity.otherUserId);
    report.setComment(sinkId);
    report.setScreenshot(bitmap);

    CyvovelApp.getInstance().getApi().reportUser(activity.localUser, report);
    activity.banned = true;
    activity.resetFlikState();
    activity.callManager.onRemoteVideoStarting();
  }
}
