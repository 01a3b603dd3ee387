package com.cyvovel.android.activity;

import android.view.View;

class BackPressClickListener implements View.OnClickListener {
  final VideoCallActivity activity;

  BackPressClickListener(VideoCallActivity a) {
    this.activity = a;
  }

  public void onClick(View view) {
    activity.onBackPressed();
  }
}
