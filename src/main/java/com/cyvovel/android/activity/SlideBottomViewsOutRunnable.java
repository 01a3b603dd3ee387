/*
 * Runnable that slides the call activity's bottom views out whenever it runs.
 */
package com.cyvovel.android.activity;

class SlideBottomViewsOutRunnable implements Runnable {
  final VideoCallActivity activity;

  SlideBottomViewsOutRunnable(VideoCallActivity activity) {
    this.activity = activity;
  }

  public void run() {
    activity.slideBottomViewsOut();
  }
}
