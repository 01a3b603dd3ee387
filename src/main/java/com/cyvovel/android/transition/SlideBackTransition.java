package com.cyvovel.android.transition;

import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.cyvovel.android.R;

/**
 * Slides the view held in menuView in from the left to the menu offset while chatView slides off
 * to the right. The end action then pins the final positions.
 */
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

        // The resource dimension is in pixels and the cast truncates it, e.g. 72.5 becomes 72.
        int dashWidth = (int) parentView.getResources().getDimension(
                R.dimen.menu_offset);

        menuView.setX(0);
        chatView.setX(0);

        // Starts a full parent width left of the offset. With offset 100 and width 1080 it moves
        // from -980 to 100.
        int fromX = dashWidth - parentView.getWidth();
        int toX = dashWidth;
        int fromY = 0;
        int toY = 0;
        TranslateAnimation oanim = new TranslateAnimation(fromX, toX, fromY, toY);
        oanim.setDuration(duration);
        // Keeps the translated drawing in place until the end action moves the real X.
        oanim.setFillAfter(true);
        oanim.setInterpolator(new AccelerateInterpolator());

        // START ANIMATION
        menuView.startAnimation(oanim);

        fromX = 0;
        toX = parentView.getWidth();
        fromY = 0;
        toY = 0;
        TranslateAnimation canim = new TranslateAnimation(fromX, toX, fromY, toY);
        canim.setDuration(duration);
        canim.setFillAfter(true);
        canim.setInterpolator(new AccelerateInterpolator());

        // START ANIMATION
        chatView.startAnimation(canim);

        // The Handler binds to the calling thread's looper, so run() must be called on a looper
        // thread, normally the main one.
        Handler delayedAction = new Handler();
        delayedAction.postDelayed(new SlideBackEndAction(this, dashWidth), duration);
    }
}
