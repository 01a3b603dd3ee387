/*
 * When run, animates in the owner's seeks view and then the and_i_am_label view looked up in the
 * owner's root view, which must exist at that time.
 */
package com.cyvovel.android.ui;

import com.cyvovel.android.R;

class ShowSeeksRunnable implements Runnable {
    final UserDetailsFragment owner;

    ShowSeeksRunnable(UserDetailsFragment userDetailsFragment) {
        owner = userDetailsFragment;
    }

    @Override public void run() {
        owner.animateIn(owner.seeksView);
        owner.animateIn(owner.getView().findViewById(R.id.and_i_am_label));
    }
}
