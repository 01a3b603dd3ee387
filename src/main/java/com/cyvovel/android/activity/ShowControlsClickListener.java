/*
 * Slides the call activity's bottom views back in on any click, whichever view was tapped.
 */
package com.cyvovel.android.activity;

import android.view.View;

class ShowControlsClickListener implements View.OnClickListener {
  final VideoCallActivity activity;

  ShowControlsClickListener(VideoCallActivity activity) {
    this.activity = activity;
  }

  public void onClick(View view) {
    activity.slideBottomViewsIn();
  }
}
