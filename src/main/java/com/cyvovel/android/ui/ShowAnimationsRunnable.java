/*
 * When run, animates in the owner's gender view and then its intro view, in that order.
 */
package com.cyvovel.android.ui;

class ShowAnimationsRunnable implements Runnable {
    final UserDetailsFragment owner;

    ShowAnimationsRunnable(UserDetailsFragment userDetailsFragment) {
        owner = userDetailsFragment;
    }

    @Override public void run() {
        owner.animateIn(owner.genderView);
        owner.animateIn(owner.introView);
    }
}
