/*
 * Handles the service's reply to a video on/off request. On success it stores the requested flag
 * through setVideoEnabled, and on failure it passes the reason and description to
 * onMediaToggleError.
 */
package com.cyvovel.android.activity;

import android.app.Activity;

import com.addlive.service.UIThreadResponder;

class VideoToggleResponder extends UIThreadResponder {
    final VideoCallManager manager;
    /**
     * This is the requested state, and it is applied only after the service reports success.
     */
    final boolean enabled;

    VideoToggleResponder(VideoCallManager videoCallManager, Activity activity, boolean videoEnabled) {
        super(activity);
        manager = videoCallManager;
        enabled = videoEnabled;
    }

    @Override
    protected void handleResult(final Object result) {
        onVideoToggled((Void) result);
    }

    protected void onVideoToggled(Void v) {
        manager.setVideoEnabled(enabled);
    }

    @Override
    protected void handleError(final int reason, final String description) {
        manager.onMediaToggleError(reason, description);
    }
}
