/*
 * On touch down, shows VideoPlaybackActivity's controls and records the time. On lift or cancel,
 * it sends message 0 to hideControlsHandler after 3000 ms.
 */
package com.cyvovel.android.activity;

import android.view.MotionEvent;
import android.view.View;

class VideoTouchListener implements View.OnTouchListener {
    final VideoPlaybackActivity activity;

    VideoTouchListener(VideoPlaybackActivity videoPlaybackActivity) {
        activity = videoPlaybackActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.showControls();
            activity.lastInteractionTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            activity.hideControlsHandler.sendEmptyMessageDelayed(0, 3000);
        }
        // Returning true for ACTION_DOWN is what makes the view receive the later UP or CANCEL
        // that schedules hiding.
        return true;
    }
}
