/*
 * Finishes a RotatingSlideBackTransition by hiding the view that slid off to the right and
 * clearing the running flag.
 */
package com.cyvovel.android.transition;

import android.view.View;

class RotatingSlideBackEndAction implements Runnable {

    final RotatingSlideBackTransition owner;

    RotatingSlideBackEndAction(RotatingSlideBackTransition owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.menuView.setVisibility(View.GONE);
        owner.running = false;
    }
}
