/*
 * Handles the service's reply to an audio on/off request. On success it stores the requested flag
 * through setAudioEnabled, and on failure it passes the reason and description to
 * onMediaToggleError.
 */
package com.cyvovel.android.activity;

import android.app.Activity;

import com.addlive.service.UIThreadResponder;

class AudioToggleResponder extends UIThreadResponder {
    final VideoCallManager manager;
    /**
     * This is the requested state, and it is applied only after the service reports success.
     */
    final boolean enabled;

    AudioToggleResponder(VideoCallManager videoCallManager, Activity activity, boolean audioEnabled) {
        super(activity);
        manager = videoCallManager;
        enabled = audioEnabled;
    }

    @Override
    protected void handleResult(final Object result) {
        onAudioToggled((Void) result);
    }

    protected void onAudioToggled(Void v) {
        manager.setAudioEnabled(enabled);
    }

    @Override
    protected void handleError(final int reason, final String description) {
        manager.onMediaToggleError(reason, description);
    }
}
