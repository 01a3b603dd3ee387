package com.cyvovel.android.ui;

import android.view.View;

import com.cyvovel.android.analytics.EventTracker;

class SeeksMenClickListener implements View.OnClickListener {
    final UserDetailsFragment owner;

    SeeksMenClickListener(UserDetailsFragment userDetailsFragment) {
        owner = userDetailsFragment;
    }

    /**
     * Shares event 605 with the seeks-women button. Tracking happens before the action.
     */
    @Override public void onClick(View v) {
        EventTracker.trackEvent(605);
        owner.pickSeeksMen();
    }
}
