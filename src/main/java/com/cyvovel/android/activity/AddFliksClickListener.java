/*
 * Opens the call activity's add-fliks dialog on any click, whichever view was tapped.
 */
package com.cyvovel.android.activity;

import android.view.View;

class AddFliksClickListener implements View.OnClickListener {
  final VideoCallActivity activity;

  AddFliksClickListener(VideoCallActivity activity) {
    this.activity = activity;
  }

  public void onClick(View view) {
    activity.showAddFliksDialog();
  }
}
