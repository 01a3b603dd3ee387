package com.cyvovel.android.activity;

import android.animation.Animator;

/**
 * Each full pan of the bar during a call uses up one flik. The voicemail run does not repeat, so
 * it never takes one here.
 */
class RecordingAnimatorListener implements Animator.AnimatorListener {
  final VideoCallActivity activity;

  RecordingAnimatorListener(VideoCallActivity activity) {
    this.activity = activity;
  }

  public void onAnimationStart(Animator animation) {

  }

  public void onAnimationEnd(Animator animation) {

  }

  public void onAnimationCancel(Animator animation) {

  }

  public void onAnimationRepeat(Animator animation) {
    activity.updateFliksCount(activity.localUser.getFliksCount() - 1);
  }
}
