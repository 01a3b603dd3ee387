package com.cyvovel.android.activity;

class DelayedCallControlsRunnable implements Runnable {
  final VideoCallActivity activity;

  DelayedCallControlsRunnable(VideoCallActivity activity) {
    this.activity = activity;
  }

  public void run() {
    activity.callManager.connect();
  }
}
