/*
 * Finishes a SlideChatTransition by clearing the menu view's filled-after animation and the
 * running flag.
 */
package com.cyvovel.android.transition;

class SlideChatEndAction implements Runnable {

    final SlideChatTransition owner;

    SlideChatEndAction(SlideChatTransition owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.menuView.clearAnimation();
        owner.running = false;
    }
}
