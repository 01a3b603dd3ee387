/*
 * Click handler for the voicemail button that disables the button before recording starts, so
 * further taps are ignored while it stays disabled.
 */
package com.cyvovel.android.activity;

import android.view.View;

class RecordVoicemailClickListener implements View.OnClickListener {
  final VideoCallActivity activity;

  RecordVoicemailClickListener(VideoCallActivity activity) {
    this.activity = activity;
  }

  public void onClick(View view) {
    view.setEnabled(false);
    activity.recordVoicemail(view);
  }
}
