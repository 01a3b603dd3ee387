/*
 * When playback reaches the end, sets the play button back to the play icon and finishes
 * VideoPlaybackActivity.
 */
package com.cyvovel.android.activity;

import android.media.MediaPlayer;

import com.cyvovel.android.R;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoPlaybackActivity activity;

    VideoCompletionListener(VideoPlaybackActivity videoPlaybackActivity) {
        activity = videoPlaybackActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.playButton.setImageResource(R.drawable.video_play_btn);
        activity.finish();
    }
}
