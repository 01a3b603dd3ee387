/*
 * Starts a video from the chat after disabling the video button so that further taps do nothing,
 * and nothing here enables the button again.
 */
package com.cyvovel.android.ui;

import android.view.View;

import com.cyvovel.android.R;

class VideoClickListener implements View.OnClickListener {
    final ChatFragment fragment;

    VideoClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.getView().findViewById(R.id.video_button).setEnabled(false);
        this.fragment.startVideo();
    }
}
