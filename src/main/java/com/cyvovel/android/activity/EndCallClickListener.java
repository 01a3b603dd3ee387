package com.cyvovel.android.activity;

import android.view.View;

class EndCallClickListener implements View.OnClickListener {
  final VideoCallActivity activity;

  EndCallClickListener(VideoCallActivity a) {
    this.activity = a;
  }

  public void onClick(View view) {
    activity.showAddFliksDialog();
  }
}
