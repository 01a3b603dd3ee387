/*
 * Slides the menu view back in from the left to the menu offset while the chat view slides off to
 * the right, accelerating over the configured slide duration. fillAfter keeps both end states
 * until SlideBackEndAction sets the menu's real X and hides the chat view. NavigationController
 * runs it when going back from a chat.
 */
package com.cyvovel.android.transition;

import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.cyvovel.android.R;

public class SlideBackTransition implements Transition {

    private View parentView;
    View chatView;
    View menuView;

    boolean running;
    private int duration;

    public SlideBackTransition(View parentView, View menuView,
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

        menuView.setX(0);
        chatView.setX(0);

        // With width 480 and offset 60 the menu view moves from -420 to 60, undoing
        // SlideChatTransition.
        int fromX = menuOffset - parentView.getWidth();
        int toX = menuOffset;
        int fromY = 0;
        int toY = 0;
        TranslateAnimation menuViewAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
        menuViewAnimation.setDuration(duration);
        menuViewAnimation.setFillAfter(true);
        menuViewAnimation.setInterpolator(new AccelerateInterpolator());

        // START ANIMATION
        menuView.startAnimation(menuViewAnimation);

        // fillAfter holds the chat view off screen until the end action hides it, so it does not
        // reappear at x 0 in between.
        fromX = 0;
        toX = parentView.getWidth();
        fromY = 0;
        toY = 0;
        TranslateAnimation chatViewAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
        chatViewAnimation.setDuration(duration);
        chatViewAnimation.setFillAfter(true);
        chatViewAnimation.setInterpolator(new AccelerateInterpolator());

        // START ANIMATION
        chatView.startAnimation(chatViewAnimation);

        new Handler().postDelayed(new SlideBackEndAction(this, menuOffset), duration);
    }
}
