package com.cyvovel.android.activity;

class DelayedCallControlsRunnable implements Runnable {
  final VideoCallActivity activity;

  DelayedCallControlsRunnable(VideoCallActivity a) {
    this.activity = a;
  }

  public void run() {
    activity.callManager.onCallStarted();
  }
}
