package com.cyvovel.android.ui;

import android.view.View;

import com.cyvovel.android.analytics.EventTracker;

class TrackedSecondClickListener implements View.OnClickListener {
    final UserDetailsFragment owner;

    TrackedSecondClickListener(UserDetailsFragment owner) {
        this.owner = owner;
    }

    /**
     * Tracks event 604, the same ID as the first action, before running the second action.
     */
    @Override public void onClick(View v) {
        EventTracker.trackEvent(604);
        owner.secondAction();
    }
}
