/*
 * Per-frame animator listener that moves the fliks progress view horizontally to the animator's
 * current value.
 */
package com.cyvovel.android.activity;

import android.animation.ValueAnimator;

class PanAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  final VideoCallActivity activity;

  PanAnimationUpdateListener(VideoCallActivity activity) {
    this.activity = activity;
  }

  public void onAnimationUpdate(ValueAnimator animation) {
    // The cast requires an animator that produces Integer values, such as one built with
    // ValueAnimator.ofInt; a float animator would throw ClassCastException here.
    int value = (Integer) animation.getAnimatedValue();
    activity.fliksProgress.setX(value);
  }
}
