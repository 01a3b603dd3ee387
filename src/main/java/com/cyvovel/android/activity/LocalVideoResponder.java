package com.cyvovel.android.activity;

import android.app.Activity;

import com.addlive.service.UIThreadResponder;

class LocalVideoResponder extends UIThreadResponder {
    final VideoCallManager manager;

    LocalVideoResponder(VideoCallManager videoCallManager, Activity activity) {
        super(activity);
        manager = videoCallManager;
    }

    @Override
    protected void handleResult(final Object result) {
        onLocalVideoStarted((String) result);
    }

    protected void onLocalVideoStarted(final String sinkId) {
        // The local preview now runs.
        manager.listener.onCallStarted();
        manager.setLocalSinkId(sinkId);
    }

    /**
     * Errors are ignored, so onCallStarted never fires when starting the local video fails.
     */
    @Override
    protected void handleError(final int reason, final String details) {
    }
}
