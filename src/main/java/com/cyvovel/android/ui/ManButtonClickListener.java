package com.cyvovel.android.ui;

import android.view.View;

import com.cyvovel.android.analytics.EventTracker;

class ManButtonClickListener implements View.OnClickListener {
    final UserDetailsFragment owner;

    ManButtonClickListener(UserDetailsFragment owner) {
        this.owner = owner;
    }

    /**
     * Event 604 is tracked before the action runs. The woman button logs the same ID.
     */
    @Override public void onClick(View v) {
        EventTracker.trackEvent(604);
        owner.pickMan();
    }
}
