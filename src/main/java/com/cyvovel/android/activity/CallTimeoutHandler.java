/*
 * Hangs up a call that has not started, unless voicemail was requested, whenever any message
 * arrives.
 */
package com.cyvovel.android.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvovel.android.R;

class CallTimeoutHandler extends Handler {
  final VideoCallActivity activity;

  CallTimeoutHandler(VideoCallActivity activity) {
    this.activity = activity;
  }

  /**
   * Any message triggers the check; its what and data are never read.
   */
  public void handleMessage(Message msg) {
    if (!activity.callStarted && !activity.voicemailRequested) {
      activity.findViewById(R.id.local_video).setVisibility(View.GONE);
      activity.callManager.hangUp();
    }
  }
}
