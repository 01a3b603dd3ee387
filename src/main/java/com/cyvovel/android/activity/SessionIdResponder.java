package com.cyvovel.android.activity;

import android.app.Activity;

import com.addlive.service.UIThreadResponder;

class SessionIdResponder extends UIThreadResponder {
    final VideoCallManager outer;

    SessionIdResponder(VideoCallManager videoCallManager, Activity activity) {
        super(activity);
        outer = videoCallManager;
    }

    @Override
    protected void handleResult(final Object result) {
        onSessionIdReceived((String) result);
    }

    protected void onSessionIdReceived(final String id) {
        // onRoomReady fires before the room path is stored, so the listener sees the old path.
        outer.listener.onRoomReady();
        outer.setRoomPath(id);
    }

    /**
     * Errors are ignored, so onRoomReady never fires when the id request fails.
     */
    @Override
    protected void handleError(final int reason, final String details) {
    }
}
