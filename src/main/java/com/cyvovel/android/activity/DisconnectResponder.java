package com.cyvovel.android.activity;

import android.app.Activity;

import com.addlive.service.UIThreadResponder;

class DisconnectResponder extends UIThreadResponder {
    final VideoCallManager manager;

    DisconnectResponder(VideoCallManager videoCallManager, Activity activity) {
        super(activity);
        manager = videoCallManager;
    }

    @Override
    protected void handleResult(final Object result) {
        onDisconnected((Void) result);
    }

    protected void onDisconnected(Void v) {
        // The call is cleaned up only after the service reports the disconnect.
        manager.cleanupCall("Ready");
    }

    @Override
    protected void handleError(final int reason, final String details) {
        // Every failure, whatever its reason (e.g. nothing connected yet), ends the call.
        manager.listener.onCallEnded();
    }
}
