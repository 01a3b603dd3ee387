/*
 * Records a Facebook button click with two analytics calls: a named event through KahunaTracker
 * and the numeric event 608 through EventTracker.
 */
package com.cyvovel.android.activity;

import android.view.View;

import com.cyvovel.android.analytics.EventTracker;
import com.cyvovel.android.analytics.KahunaTracker;

class FacebookClickListener implements View.OnClickListener {
    final FacebookRegistrationActivity activity;

    FacebookClickListener(FacebookRegistrationActivity facebookRegistrationActivity) {
        activity = facebookRegistrationActivity;
    }

    @Override
    public void onClick(View v) {
        KahunaTracker.trackEvent("facebook_button_clicked");
        EventTracker.trackEvent(608);
    }
}
