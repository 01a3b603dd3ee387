package com.cyvovel.android.activity;

import android.view.View;

class ToggleControlsClickListener implements View.OnClickListener {
  final VideoCallActivity activity;

  ToggleControlsClickListener(VideoCallActivity a) {
    this.activity = a;
  }

  public void onClick(View view) {
    activity.slideBottomViewsIn();
  }
}
