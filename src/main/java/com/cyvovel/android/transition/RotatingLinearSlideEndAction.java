/*
 * Finishes a RotatingLinearSlideTransition by clearing both views' filled-after animations and
 * moving the views to the X positions they were animated to, so layout matches what was drawn,
 * then clears the running flag.
 */
package com.cyvovel.android.transition;

class RotatingLinearSlideEndAction implements Runnable {

    final RotatingLinearSlideTransition owner;
    final int frontX;
    final int backX;

    RotatingLinearSlideEndAction(RotatingLinearSlideTransition owner, int frontX,
            int backX) {
        this.owner = owner;
        this.frontX = frontX;
        this.backX = backX;
    }

    @Override
    public void run() {
        owner.frontView.clearAnimation();
        owner.backView.clearAnimation();

        owner.frontView.setX(frontX);
        owner.backView.setX(backX);

        owner.running = false;
    }
}
