package com.cyvovel.android.activity;

import android.animation.ValueAnimator;

class ViewPanUpdateListener implements ValueAnimator.AnimatorUpdateListener {
  final VideoCallActivity activity;

  ViewPanUpdateListener(VideoCallActivity activity) {
    this.activity = activity;
  }

  public void onAnimationUpdate(ValueAnimator animation) {
    int value = (Integer) animation.getAnimatedValue();
    activity.fliksProgress.setX(value);
  }
}
