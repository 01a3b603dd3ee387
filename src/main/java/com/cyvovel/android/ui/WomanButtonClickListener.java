package com.cyvovel.android.ui;

import android.view.View;

import com.cyvovel.android.analytics.EventTracker;

class WomanButtonClickListener implements View.OnClickListener {
    final UserDetailsFragment owner;

    WomanButtonClickListener(UserDetailsFragment owner) {
        this.owner = owner;
    }

    /**
     * Tracks event 604, the same ID as the man button, before picking woman.
     */
    @Override public void onClick(View v) {
        EventTracker.trackEvent(604);
        owner.pickWoman();
    }
}
