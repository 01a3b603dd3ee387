/*
 * Handles the reply to a media connection request. On success it only acquires the manager's wake
 * lock, and on failure it passes the reason and description to onConnectionError.
 */
package com.cyvovel.android.activity;

import android.app.Activity;

import com.addlive.service.MediaConnection;
import com.addlive.service.UIThreadResponder;

class MediaConnectionResponder extends UIThreadResponder {
    final VideoCallManager manager;

    MediaConnectionResponder(VideoCallManager videoCallManager, Activity activity) {
        super(activity);
        manager = videoCallManager;
    }

    @Override
    protected void handleResult(final Object result) {
        onConnected((MediaConnection) result);
    }

    protected void onConnected(MediaConnection mediaConnection) {
        manager.acquireWakeLock();
    }

    @Override
    protected void handleError(final int reason, final String description) {
        manager.onConnectionError(reason, description);
    }
}
