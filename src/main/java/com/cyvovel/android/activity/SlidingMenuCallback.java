/*
 * Passes a report reason chosen in the sliding menu on to the call activity's report method.
 */
package com.cyvovel.android.activity;

import com.cyvovel.android.widgets.PervSlidingMenu;

class SlidingMenuCallback implements PervSlidingMenu.ReportListener {
  final VideoCallActivity activity;

  SlidingMenuCallback(VideoCallActivity activity) {
    this.activity = activity;
  }

  public void onReport(String reason) {
    activity.report(reason);
  }
}
