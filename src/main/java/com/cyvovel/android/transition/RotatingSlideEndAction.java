/*
 * Finishes a RotatingSlideTransition by hiding the menu view that slid off to the right and
 * clearing the running flag.
 */
package com.cyvovel.android.transition;

import android.view.View;

class RotatingSlideEndAction implements Runnable {

    final RotatingSlideTransition owner;

    RotatingSlideEndAction(RotatingSlideTransition owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.menuView.setVisibility(View.GONE);
        owner.running = false;
    }
}
