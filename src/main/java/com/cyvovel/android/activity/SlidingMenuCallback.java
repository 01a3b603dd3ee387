package com.cyvovel.android.activity;

import com.cyvovel.android.widgets.PervSlidingMenu;

class SlidingMenuCallback implements PervSlidingMenu.ReportListener {
  final VideoCallActivity activity;

  SlidingMenuCallback(VideoCallActivity a) {
    this.activity = a;
  }

  public void onReport(String elementId) {
    activity.report(elementId);
  }
}
