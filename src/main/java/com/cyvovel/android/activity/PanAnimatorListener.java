/*
 * Completion listener for the pan animation: when it ends, the progress view snaps back to x = 0,
 * the local user's fliks count drops by one and the recording animator starts.
 */
package com.cyvovel.android.activity;

import android.animation.Animator;

class PanAnimatorListener implements Animator.AnimatorListener {
  final VideoCallActivity activity;

  PanAnimatorListener(VideoCallActivity activity) {
    this.activity = activity;
  }

  public void onAnimationStart(Animator animation) {

  }

  public void onAnimationEnd(Animator animation) {
    activity.fliksProgress.setX(0);
    // Decrements from the user model's current count, so a count of 3 becomes 2.
    activity.updateFliksCount(activity.localUser.getFliksCount() - 1);
    activity.recordingAnimator.start();
  }

  public void onAnimationCancel(Animator animation) {

  }

  public void onAnimationRepeat(Animator animation) {

  }
}
