// Stand-in for the Facebook SDK 3.x (com.facebook.UiLifecycleHelper), which is not served: it keeps
// an active session and has the activity's callback hear that session while the activity is resumed.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
    private final Activity activity;
    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (Session.getActiveSession() == null) {
            Session.setActiveSession(new Session(activity));
        }
    }

    public void onResume() {
        Session.getActiveSession().addCallback(callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Session.getActiveSession().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onPause() {
        Session.getActiveSession().removeCallback(callback);
    }

    public void onDestroy() {
    }
}
