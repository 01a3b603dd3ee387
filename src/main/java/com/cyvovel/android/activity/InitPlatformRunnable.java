/*
 * Deferred task that runs the manager's platform initialization; VideoCallManager.start posts it
 * with a 300 ms delay.
 */
package com.cyvovel.android.activity;

class InitPlatformRunnable implements Runnable {
  final VideoCallManager manager;

  InitPlatformRunnable(VideoCallManager manager) {
    this.manager = manager;
  }

  public void run() {
    manager.initPlatform();
  }
}
