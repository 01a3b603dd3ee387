/*
 * Finishes a LinearShowTransition: drops the view's animation, hides the view and marks the
 * transition as no longer running.
 */
package com.cyvovel.android.transition;

import android.view.View;

class LinearShowEndAction implements Runnable {

    final LinearShowTransition owner;

    LinearShowEndAction(LinearShowTransition owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.chatView.clearAnimation();
        owner.chatView.setVisibility(View.GONE);
        owner.running = false;
    }
}
