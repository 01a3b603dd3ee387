/*
 * Handler whose messages reveal the answer button, relabelled to send a video message, but only
 * while no call has started and the local user has at least one flik.
 */
package com.cyvovel.android.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvovel.android.R;

class ShowAnswerButtonHandler extends Handler {
  final VideoCallActivity activity;

  ShowAnswerButtonHandler(VideoCallActivity activity) {
    this.activity = activity;
  }

  public void handleMessage(Message msg) {
    // Any message triggers this check; msg.what is not examined.
    if (!activity.callStarted && activity.localUser.getFliksCount() >= 1) {
      TextView btnAnswer = (TextView) activity.findViewById(R.id.answer_button);
      btnAnswer.setVisibility(View.VISIBLE);
      btnAnswer.setText(R.string.send_video_msg);
    }
  }
}
