/*
 * Forwards every Facebook session status change, with its session, new state and any exception, to
 * FacebookRegistrationActivity.onSessionStateChange unchanged.
 */
package com.cyvovel.android.activity;

import com.facebook.Session;
import com.facebook.SessionState;

class RegistrationSessionCallback implements Session.StatusCallback {
    final FacebookRegistrationActivity activity;

    RegistrationSessionCallback(FacebookRegistrationActivity facebookRegistrationActivity) {
        activity = facebookRegistrationActivity;
    }

    @Override
    public void call(Session session, SessionState sessionState, Exception e) {
        activity.onSessionStateChange(session, sessionState, e);
    }
}
