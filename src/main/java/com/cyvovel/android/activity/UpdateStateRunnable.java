package com.cyvovel.android.activity;

class UpdateStateRunnable implements Runnable {
  final VideoCallActivity activity;

  UpdateStateRunnable(VideoCallActivity a) {
    this.activity = a;
  }

  public void run() {
    activity.slideBottomViewsOut();
  }
}
