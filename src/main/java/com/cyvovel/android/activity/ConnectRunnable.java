/*
 * Runnable that makes the call activity's call manager connect when it runs.
 */
package com.cyvovel.android.activity;

class ConnectRunnable implements Runnable {
  final VideoCallActivity activity;

  ConnectRunnable(VideoCallActivity activity) {
    this.activity = activity;
  }

  public void run() {
    activity.callManager.connect();
  }
}
