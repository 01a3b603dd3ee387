/*
 * Runnable that hides the bottom views container in the call activity by setting it to GONE, so it
 * also stops taking layout space.
 */
package com.cyvovel.android.activity;

import android.view.View;

import com.cyvovel.android.R;

class HideBottomViewsRunnable implements Runnable {
  final VideoCallActivity activity;

  HideBottomViewsRunnable(VideoCallActivity activity) {
    this.activity = activity;
  }

  public void run() {
    activity.findViewById(R.id.bottom_views_container).setVisibility(View.GONE);
  }
}
