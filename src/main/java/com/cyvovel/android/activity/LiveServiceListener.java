/*
 * Reposts four service callbacks to the manager's activity with runOnUiThread: frame size changes,
 * lost connections, user events and media stream events. Each one is wrapped in a small Runnable
 * that calls the matching VideoCallManager method on the UI thread.
 */
package com.cyvovel.android.activity;

import com.addlive.service.listener.AddLiveServiceListenerAdapter;
import com.addlive.service.listener.ConnectionLostEvent;
import com.addlive.service.listener.UserStateChangedEvent;
import com.addlive.service.listener.VideoFrameSizeChangedEvent;

class LiveServiceListener extends AddLiveServiceListenerAdapter {
    final VideoCallManager manager;

    LiveServiceListener(VideoCallManager videoCallManager) {
        super();
        manager = videoCallManager;
    }

    @Override
    public void onVideoFrameSizeChanged(VideoFrameSizeChangedEvent event) {
        // manager.activity must be non-null whenever the service delivers events.
        manager.activity.runOnUiThread(new FrameSizeRunnable(this, event));
    }

    @Override
    public void onConnectionLost(ConnectionLostEvent event) {
        manager.activity.runOnUiThread(new ConnectionLostRunnable(this, event));
    }

    @Override
    public void onUserEvent(UserStateChangedEvent event) {
        // The adapter's own handling runs first on the calling thread. runOnUiThread then runs the
        // manager's handler at once if this is already the UI thread, or queues it otherwise.
        super.onUserEvent(event);
        manager.activity.runOnUiThread(new UserEventRunnable(this, event));
    }

    @Override
    public void onMediaStreamEvent(UserStateChangedEvent event) {
        super.onMediaStreamEvent(event);
        manager.activity.runOnUiThread(new MediaStreamRunnable(this, event));
    }

}
