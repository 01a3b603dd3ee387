/*
 * Slides a view in from the right edge until it stops at the menu offset, over the configured
 * slide duration. LinearSlideEndAction then fixes the view at that offset and hides the menu view.
 * NavigationController runs it when the settings screen opens.
 */
package com.cyvovel.android.transition;

import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.cyvovel.android.R;

public class LinearSlideTransition implements Transition {

    private View parentView;
    View chatView;
    View menuView;

    boolean running;
    private int duration;

    public LinearSlideTransition(View parentView, View menuView,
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

        // The view starts at real x 0 so the translation deltas below act as absolute positions.
        menuView.setX(menuOffset);
        chatView.setX(0);
        chatView.setVisibility(View.VISIBLE);

        int fromX = parentView.getWidth();
        int toX = menuOffset;
        int fromY = 0;
        int toY = 0;
        TranslateAnimation chatViewAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
        chatViewAnimation.setDuration(duration);
        // fillAfter keeps the view drawn at the offset until the end action sets X to the same
        // value, so it does not jump back to 0 in between.
        chatViewAnimation.setFillAfter(true);

        chatViewAnimation.setInterpolator(new LinearInterpolator());
        // START ANIMATION
        chatView.startAnimation(chatViewAnimation);

        new Handler().postDelayed(new LinearSlideEndAction(this, menuOffset), duration);
    }
}
