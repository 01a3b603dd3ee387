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
        // The status text "Ready" is set only after the service reports success.
        outer.setStatus("Ready");
    }

    @Override
    protected void handleError(final int reason, final String details) {
        // Every failure, whatever its reason, is reported to the listener as setup failure.
        outer.listener.onSetupFailed();
    }
}
