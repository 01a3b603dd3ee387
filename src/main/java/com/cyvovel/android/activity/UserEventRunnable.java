/*
 * Moves a user state change onto the UI thread: LiveServiceListener posts it, and run passes the
 * event to VideoCallManager.onUserStateChanged.
 */
package com.cyvovel.android.activity;

import com.addlive.service.listener.UserStateChangedEvent;

class UserEventRunnable implements Runnable {
    final LiveServiceListener listener;
    final UserStateChangedEvent event;

    UserEventRunnable(LiveServiceListener liveServiceListener, UserStateChangedEvent userStateChangedEvent) {
        listener = liveServiceListener;
        event = userStateChangedEvent;
    }

    @Override
    public void run() {
        listener.manager.onUserStateChanged(event);
    }
}
