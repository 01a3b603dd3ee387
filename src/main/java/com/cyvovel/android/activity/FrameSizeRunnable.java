/*
 * Moves a video frame size change onto the UI thread: LiveServiceListener posts it through
 * runOnUiThread, and run passes the event to VideoCallManager.onVideoFrameSizeChanged.
 */
package com.cyvovel.android.activity;

import com.addlive.service.listener.VideoFrameSizeChangedEvent;

class FrameSizeRunnable implements Runnable {
    final LiveServiceListener listener;
    final VideoFrameSizeChangedEvent event;

    FrameSizeRunnable(LiveServiceListener liveServiceListener, VideoFrameSizeChangedEvent videoFrameSizeChangedEvent) {
        listener = liveServiceListener;
        event = videoFrameSizeChangedEvent;
    }

    @Override
    public void run() {
        listener.manager.onVideoFrameSizeChanged(event);
    }
}
