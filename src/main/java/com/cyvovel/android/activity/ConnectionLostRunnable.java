/*
 * Carries a ConnectionLostEvent to the UI thread: LiveServiceListener posts it with runOnUiThread,
 * and run passes the event to the listener's VideoCallManager through onConnectionLost.
 */
package com.cyvovel.android.activity;

import com.addlive.service.listener.ConnectionLostEvent;

class ConnectionLostRunnable implements Runnable {
    final LiveServiceListener listener;
    final ConnectionLostEvent event;

    ConnectionLostRunnable(LiveServiceListener liveServiceListener, ConnectionLostEvent connectionLostEvent) {
        listener = liveServiceListener;
        event = connectionLostEvent;
    }

    @Override
    public void run() {
        listener.manager.onConnectionLost(event);
    }
}
