package com.cyvovel.android.activity;

class CallControlsRunnable implements Runnable {
  final VideoCallActivity activity;

  CallControlsRunnable(VideoCallActivity a) {
    this.activity = a;
  }

  public void run() {
    activity.callManager.onCallStarted();
  }
}
