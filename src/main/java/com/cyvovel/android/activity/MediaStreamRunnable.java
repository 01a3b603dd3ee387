/*
 * Moves a media stream change for a user onto the UI thread: LiveServiceListener posts it, and run
 * passes the event to VideoCallManager.onUserMediaTypeChanged.
 */
package com.cyvovel.android.activity;

import com.addlive.service.listener.UserStateChangedEvent;

class MediaStreamRunnable implements Runnable {
    final LiveServiceListener listener;
    final UserStateChangedEvent event;

    MediaStreamRunnable(LiveServiceListener liveServiceListener, UserStateChangedEvent userStateChangedEvent) {
        listener = liveServiceListener;
        event = userStateChangedEvent;
    }

    @Override
    public void run() {
        listener.manager.onUserMediaTypeChanged(event);
    }

}
