package com.cyvovel.android.activity;

import android.view.View;

class RecordVoicemailClickListener implements View.OnClickListener {
  final VideoCallActivity activity;

  RecordVoicemailClickListener(VideoCallActivity a) {
    this.activity = a;
  }

  public void onClick(View view) {
    view.setEnabled(false);
    activity.recordVoicemail(view);
  }
}
