/*
 * Finishes a LinearSlideTransition by replacing the animated offset with a real X position, hiding
 * the menu view and clearing the running flag.
 */
package com.cyvovel.android.transition;

import android.view.View;

class LinearSlideEndAction implements Runnable {

    final LinearSlideTransition owner;
    final int offsetX;

    LinearSlideEndAction(LinearSlideTransition owner, int offsetX) {
        this.owner = owner;
        this.offsetX = offsetX;
    }

    @Override
    public void run() {

        owner.chatView.clearAnimation();
        owner.chatView.setX(offsetX);

        owner.menuView.setVisibility(View.GONE);
        owner.running = false;
    }
}
