/*
 * Starts the given ValueAnimator when run, so a Handler can post or delay the start; it also keeps
 * a reference to the owning fragment.
 */
package com.cyvovel.android.ui;

import android.animation.ValueAnimator;

class StartAnimatorRunnable implements Runnable {
    final UserDetailsFragment owner;
    final ValueAnimator animator;

    StartAnimatorRunnable(UserDetailsFragment userDetailsFragment, ValueAnimator valueAnimator) {
        owner = userDetailsFragment;
        animator = valueAnimator;
    }

    @Override public void run() {
        animator.start();
    }
}
