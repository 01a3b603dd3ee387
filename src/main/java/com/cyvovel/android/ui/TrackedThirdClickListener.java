package com.cyvovel.android.ui;

import android.view.View;

import com.cyvovel.android.analytics.EventTracker;

class TrackedThirdClickListener implements View.OnClickListener {
    final UserDetailsFragment owner;

    TrackedThirdClickListener(UserDetailsFragment userDetailsFragment) {
        owner = userDetailsFragment;
    }

    /**
     * Shares event 605 with the fourth listener. Tracking happens before the action.
     */
    @Override public void onClick(View v) {
        EventTracker.trackEvent(605);
        owner.thirdAction();
    }
}
