package com.cyvovel.android.ui;

import android.view.View;

import com.cyvovel.android.analytics.EventTracker;

class TrackedFirstClickListener implements View.OnClickListener {
    final UserDetailsFragment owner;

    TrackedFirstClickListener(UserDetailsFragment owner) {
        this.owner = owner;
    }

    /**
     * Event 604 is tracked before the action runs. The second listener logs the same ID.
     */
    @Override public void onClick(View v) {
        EventTracker.trackEvent(604);
        owner.firstAction();
    }
}
