/*
 * Finishes a user report once a video frame has been captured: it sends the other user's id, the
 * reason and the frame to the API, marks the call as banned, removes the reported user and hangs
 * up.
 */
package com.cyvovel.android.activity;

import android.graphics.Bitmap;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.model.UserReport;
import com.cyvovel.android.widgets.FrameCaptureRenderer;

class SnapshotCallback implements FrameCaptureRenderer.FrameCallback {
  final VideoCallActivity activity;
  /**
   * Reason text supplied when the capture was requested; it becomes the report comment.
   */
  final String reason;

  SnapshotCallback(VideoCallActivity activity, String reason) {
    this.activity = activity;
    this.reason = reason;
  }

  public void onFrameCaptured(Bitmap bitmap) {
    UserReport report = new UserReport();
    report.setUserId(activity.otherUserId);
    report.setComment(reason);
    report.setScreenshot(bitmap);

    CyvovelApp.getInstance().getApi().reportUser(activity.localUser, report);
    activity.banned = true;
    activity.removeReportedUser();
    activity.callManager.hangUp();
  }
}
