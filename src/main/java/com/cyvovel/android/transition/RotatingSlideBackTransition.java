/*
 * Brings a parent view back from the left, where only the menu offset of it showed, to x 0 while a
 * second view slides off to the right, and turns the parent's datebook_button_bg child from -90
 * back to 0 degrees. All animations last the configured slide duration and use an accelerating
 * curve; RotatingSlideBackEndAction then hides the second view. NavigationController stores it as
 * the return-to-root transition for the settings and chat screens.
 */
package com.cyvovel.android.transition;

import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.cyvovel.android.R;

public class RotatingSlideBackTransition implements Transition {

    private View parentView;
    View menuView;

    boolean running;
    private int duration;

    public RotatingSlideBackTransition(View parentView, View menuView) {
        this.parentView = parentView;
        this.menuView = menuView;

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

        // No fillAfter is set, so once the animations end both views are drawn at this real x 0;
        // the second view is then hidden by the end action.
        parentView.setX(0);
        menuView.setX(0);

        // With width 480 and offset 60 the parent starts at -420, where
        // RotatingLinearSlideTransition leaves a front view.
        int fromX = menuOffset - parentView.getWidth();
        int toX = 0;
        int fromY = 0;
        int toY = 0;
        TranslateAnimation parentViewAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
        parentViewAnimation.setDuration(duration);
        parentViewAnimation.setInterpolator(new AccelerateInterpolator());
        // START ANIMATION
        parentView.startAnimation(parentViewAnimation);

        fromX = menuOffset;
        toX = parentView.getWidth();
        fromY = 0;
        toY = 0;
        TranslateAnimation menuViewAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
        menuViewAnimation.setDuration(duration);
        menuViewAnimation.setInterpolator(new AccelerateInterpolator());
        // START ANIMATION
        menuView.startAnimation(menuViewAnimation);

        View rotator = parentView.findViewById(R.id.datebook_button_bg);
        Animation anim = new RotateAnimation(-90f, 0f, rotator.getWidth() / 2,
                rotator.getHeight() / 2);
        anim.setDuration(duration);
        rotator.startAnimation(anim);

        new Handler().postDelayed(new RotatingSlideBackEndAction(this), duration);
    }
}
