// Stand-in for the AddLive video platform SDK (com.addlive), which cannot be had: only the members the app calls.
package com.addlive.service;

import android.app.Activity;

/**
 * Hands the result or the error to the activity's UI thread.
 */
public abstract class UIThreadResponder<T> implements Responder<T> {
    private final Activity activity;

    public UIThreadResponder(Activity activity) {
        this.activity = activity;
    }

    protected abstract void handleResult(T result);

    protected abstract void handleError(int errCode, String errMessage);

    @Override
    public void resultHandler(final T result) {
        activity.runOnUiThread(() -> handleResult(result));
    }

    @Override
    public void errHandler(final int errCode, final String errMessage) {
        activity.runOnUiThread(() -> handleError(errCode, errMessage));
    }
}
