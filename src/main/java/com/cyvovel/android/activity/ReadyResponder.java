package com.cyvovel.android.activity;

import android.app.Activity;

import com.addlive.service.UIThreadResponder;

class ReadyResponder extends UIThreadResponder {
    final VideoCallManager outer;

    ReadyResponder(VideoCallManager videoCallManager, Activity activity) {
        super(activity);
        outer = videoCallManager;
    }

    @Override
    protected void handleResult(final Object result) {
        onReady((Void) result);
    }

    protected void onReady(Void v) {
        // The call is cleaned up only after the service reports the disconnect.
        outer.cleanupCall("Ready");
    }

    @Override
    protected void handleError(final int reason, final String details) {
        // Every failure, whatever its reason (e.g. nothing connected yet), ends the call.
        outer.listener.onCallEnded();
    }
}
