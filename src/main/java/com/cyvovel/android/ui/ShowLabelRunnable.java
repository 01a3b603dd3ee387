package com.cyvovel.android.ui;

import com.cyvovel.android.R;

class ShowLabelRunnable implements Runnable {
    final UserDetailsFragment owner;

    ShowLabelRunnable(UserDetailsFragment userDetailsFragment) {
        owner = userDetailsFragment;
    }

    /**
     * getView() must be non-null, so run this only while the view exists.
     */
    @Override public void run() {
        owner.animateIn(owner.titleView);
        owner.animateIn(owner.getView().findViewById(R.id.and_i_am_label));
    }
}
