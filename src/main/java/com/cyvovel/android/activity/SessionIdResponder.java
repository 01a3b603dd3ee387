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
        // The id names the local video sink; the local preview now runs.
        outer.listener.onCallStarted();
        outer.setLocalSinkId(id);
    }

    /**
     * Errors are ignored, so onCallStarted never fires when the id request fails.
     */
    @Override
    protected void handleError(final int reason, final String details) {
    }
}
