/*
 * Finishes a SlideBackTransition: fixes the menu view at the offset it was animated to, hides the
 * chat view, clears both animations and marks the transition finished.
 */
package com.cyvovel.android.transition;

import android.view.View;

class SlideBackEndAction implements Runnable {

    final SlideBackTransition owner;
    final int offsetX;

    SlideBackEndAction(SlideBackTransition owner, int offsetX) {
        this.owner = owner;
        this.offsetX = offsetX;
    }

    @Override
    public void run() {
        owner.menuView.setX(offsetX);
        owner.menuView.clearAnimation();

        owner.chatView.setVisibility(View.GONE);
        owner.chatView.clearAnimation();

        owner.running = false;
    }
}
