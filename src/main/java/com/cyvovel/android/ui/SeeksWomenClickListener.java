package com.cyvovel.android.ui;

import android.view.View;

import com.cyvovel.android.analytics.EventTracker;

class SeeksWomenClickListener implements View.OnClickListener {
    final UserDetailsFragment owner;

    SeeksWomenClickListener(UserDetailsFragment userDetailsFragment) {
        owner = userDetailsFragment;
    }

    /**
     * Shares event 605 with the seeks-men button. Tracking happens before the action.
     */
    @Override public void onClick(View v) {
        EventTracker.trackEvent(605);
        owner.pickSeeksWomen();
    }
}
