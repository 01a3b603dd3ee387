package com.cyvovel.android.ui;

import android.view.View;

import com.cyvovel.android.analytics.EventTracker;

class TrackedFourthClickListener implements View.OnClickListener {
    final UserDetailsFragment owner;

    TrackedFourthClickListener(UserDetailsFragment userDetailsFragment) {
        owner = userDetailsFragment;
    }

    /**
     * Shares event 605 with the third listener. Tracking happens before the action.
     */
    @Override public void onClick(View v) {
        EventTracker.trackEvent(605);
        owner.fourthAction();
    }
}
