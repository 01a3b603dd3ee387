/*
 * Hides the playback controls on any message, but only once three seconds have passed since the
 * last touch.
 */
package com.cyvovel.android.activity;

import android.os.Handler;
import android.os.Message;

class HideControlsHandler extends Handler {
  final VideoPlaybackActivity activity;

  HideControlsHandler(VideoPlaybackActivity activity) {
    this.activity = activity;
  }

  public void handleMessage(Message msg) {
    long currentTime = System.currentTimeMillis();
    // For example, a touch at 10000 and a message at 12500 give 2500, under 3000, so the controls
    // stay.
    if (currentTime - activity.lastInteractionTime >= 3000L) {
      activity.hideControls();
    }
  }
}
