/*
 * Slides a view off to the right while the menu view behind it is shown at the menu offset, over
 * the configured slide duration, then hands cleanup to LinearShowEndAction. NavigationController
 * stores it as the back animation for the settings screen and passes the settings view as
 * chatView.
 */
package com.cyvovel.android.transition;

import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.cyvovel.android.R;

public class LinearShowTransition implements Transition {

    private View parentView;
    private View menuView;
    /**
     * Package-visible so LinearShowEndAction can clear and hide it.
     */
    View chatView;

    /**
     * Set by run and cleared only by LinearShowEndAction; NavigationController ignores navigation
     * while it is true.
     */
    boolean running;
    private int duration;

    public LinearShowTransition(View parentView, View menuView,
            View chatView) {
        this.parentView = parentView;
        this.menuView = menuView;
        this.chatView = chatView;

        duration = parentView.getResources().getInteger(
                R.integer.slide_anim_duration);
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        running = true;

        int menuOffset = (int) parentView.getResources().getDimension(
                R.dimen.menu_offset);

        menuView.setVisibility(View.VISIBLE);
        menuView.setX(menuOffset);
        chatView.setX(0);

        // setX(0) above makes these deltas absolute positions: with width 480 and offset 60, the
        // view moves from x 60 to x 480, off the right edge.
        int fromX = menuOffset;
        int toX = parentView.getWidth();
        int fromY = 0;
        int toY = 0;
        TranslateAnimation chatViewAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
        chatViewAnimation.setDuration(duration);
        chatViewAnimation.setInterpolator(new LinearInterpolator());
        // START ANIMATION
        chatView.startAnimation(chatViewAnimation);

        new Handler().postDelayed(new LinearShowEndAction(this), duration);
    }
}
