package com.cyvovel.android.transition;

import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.cyvovel.android.R;

/**
 * Slides menuView off to the left while chatView slides in from the right edge to X 0.
 */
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

        int dashWidth = (int) parentView.getResources().getDimension(
                R.dimen.menu_offset);

        menuView.setX(0);
        chatView.setX(0);
        // Made visible before animating, since the back slide leaves it GONE.
        chatView.setVisibility(View.VISIBLE);

        int fromX = dashWidth;
        // With offset 100 and width 1080, menuView is drawn moving from 100 to -980.
        int toX = dashWidth - parentView.getWidth();
        int fromY = 0;
        int toY = 0;
        TranslateAnimation oanim = new TranslateAnimation(fromX, toX, fromY, toY);
        oanim.setDuration(duration);
        oanim.setFillAfter(true);
        oanim.setInterpolator(new AccelerateInterpolator());

        // START ANIMATION
        menuView.startAnimation(oanim);

        fromX = parentView.getWidth();
        toX = 0;
        fromY = 0;
        toY = 0;
        // No fillAfter here. chatView ends at its real X of 0, so nothing needs pinning.
        TranslateAnimation canim = new TranslateAnimation(fromX, toX, fromY, toY);
        canim.setDuration(duration);
        canim.setInterpolator(new AccelerateInterpolator());
        // START ANIMATION
        chatView.startAnimation(canim);

        Handler delayedAction = new Handler();
        // The end action waits twice the duration, and isRunning blocks navigation until it fires.
        delayedAction.postDelayed(new SlideChatEndAction(this), duration * 2);
    }
}
