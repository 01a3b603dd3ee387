package com.cyvovel.android.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cyvovel.android.R;

class HideLocalVideoHandler extends Handler {
  final VideoCallActivity activity;

  HideLocalVideoHandler(VideoCallActivity a) {
    this.activity = a;
  }

  public void handleMessage(Message msg) {
    if (!activity.callStarted && !activity.voicemailRequested) {
      activity.findViewById(R.id.local_video).setVisibility(View.GONE);
      activity.callManager.onRemoteVideoStarting();
    }
  }
}
