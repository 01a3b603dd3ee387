/*
 * Touch handler that brings back the bottom controls and the sliding panel when the user touches
 * down while the bottom views are not visible.
 */
package com.cyvovel.android.activity;

import android.view.MotionEvent;
import android.view.View;

import com.cyvovel.android.R;

class ShowControlsTouchListener implements View.OnTouchListener {
  final VideoCallActivity activity;

  ShowControlsTouchListener(VideoCallActivity activity) {
    this.activity = activity;
  }

  public boolean onTouch(View v, MotionEvent event) {
    boolean bottomHidden = activity.findViewById(R.id.bottom_views_container).getVisibility() != View.VISIBLE;

    if (event.getAction() == MotionEvent.ACTION_DOWN && bottomHidden) {
      activity.slideBottomViewsIn();
      activity.slidingPanel.show();
    }

    // Returning true consumes every touch event, so the view's own onTouchEvent, and with it click
    // handling, is never reached.
    return true;
  }
}
