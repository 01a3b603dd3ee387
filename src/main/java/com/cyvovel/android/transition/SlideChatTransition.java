/*
 * Opens a chat: the menu view slides left out of view from the menu offset while the chat view
 * slides in from the right edge to x 0, both accelerating over the configured slide duration.
 * SlideChatEndAction then clears the menu's animation and the running flag.
 */
package com.cyvovel.android.transition;

import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.cyvovel.android.R;

public class SlideChatTransition implements Transition {

    private View parentView;
    private View chatView;
    View menuView;

    boolean running;
    private int duration;

    public SlideChatTransition(View parentView, View menuView,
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
        chatView.setVisibility(View.VISIBLE);

        int fromX = menuOffset;
        // With width 480 and offset 60 the menu view moves from 60 to -420; fillAfter keeps it
        // there until the end action clears the animation.
        int toX = menuOffset - parentView.getWidth();
        int fromY = 0;
        int toY = 0;
        TranslateAnimation menuViewAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
        menuViewAnimation.setDuration(duration);
        menuViewAnimation.setFillAfter(true);
        menuViewAnimation.setInterpolator(new AccelerateInterpolator());

        // START ANIMATION
        menuView.startAnimation(menuViewAnimation);

        fromX = parentView.getWidth();
        toX = 0;
        fromY = 0;
        toY = 0;
        TranslateAnimation chatViewAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
        chatViewAnimation.setDuration(duration);
        chatViewAnimation.setInterpolator(new AccelerateInterpolator());
        // START ANIMATION
        chatView.startAnimation(chatViewAnimation);

        // The end action runs after twice the duration while getDuration reports one duration, so
        // isRunning stays true and navigation stays blocked for that longer span.
        new Handler().postDelayed(new SlideChatEndAction(this), duration * 2);
    }
}
