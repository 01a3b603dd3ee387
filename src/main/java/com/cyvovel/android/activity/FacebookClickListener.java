package com.cyvovel.android.activity;

import android.view.View;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.analytics.EventTracker;

class FacebookClickListener implements View.OnClickListener {
    final FacebookRegistrationActivity activity;

    FacebookClickListener(FacebookRegistrationActivity facebookRegistrationActivity) {
        activity = facebookRegistrationActivity;
    }

    @Override
    public void onClick(View v) {
        // This click only records an event in both trackers; nothing else happens in this
        // listener.
        CyvovelApp.getInstance().getAnalytics().trackEvent("facebook_button_clicked");
        EventTracker.track(608);
    }
}
