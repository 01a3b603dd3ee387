package com.cyvovel.android.activity;

class InitPlatformRunnable implements Runnable {
  final VideoCallManager manager;

  InitPlatformRunnable(VideoCallManager m) {
    this.manager = m;
  }

  public void run() {
    manager.initPlatform();
  }
}
