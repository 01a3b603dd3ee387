/*
 * Click handler that hands any click on its view to the owning call activity's back-press
 * handling.
 */
package com.cyvovel.android.activity;

import android.view.View;

class BackPressClickListener implements View.OnClickListener {
  final VideoCallActivity activity;

  BackPressClickListener(VideoCallActivity activity) {
    this.activity = activity;
  }

  public void onClick(View view) {
    activity.onBackPressed();
  }
}
