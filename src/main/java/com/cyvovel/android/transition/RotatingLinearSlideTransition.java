/*
 * Moves a front view left until only the menu offset of it stays visible, slides a back view in
 * from the right to that offset, and turns the datebook_button_bg child of the front view by -90
 * degrees, all over the configured slide duration. fillAfter holds every end state until
 * RotatingLinearSlideEndAction replaces the two translations with real X positions.
 * NavigationController runs it to open the datebook.
 */
package com.cyvovel.android.transition;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.cyvovel.android.R;

public class RotatingLinearSlideTransition implements Transition {

    View frontView;
    View backView;

    boolean running;
    private int duration;

    public RotatingLinearSlideTransition(View frontView, View backView) {
        this.frontView = frontView;
        this.backView = backView;

        duration = frontView.getResources().getInteger(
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

        int menuOffset = (int) frontView.getResources().getDimension(
                R.dimen.menu_offset);

        // Both views start at real x 0 so the translation deltas equal absolute positions.
        frontView.setX(0);
        backView.setX(0);

        // With width 480 and offset 60, the front view ends at 60 - 480 = -420, leaving its
        // rightmost 60 pixels on screen.
        int frontEndX = menuOffset - frontView.getWidth();
        int fromY = 0;
        int toY = 0;
        TranslateAnimation frontViewAnimation = new TranslateAnimation(0, frontEndX, fromY, toY);
        frontViewAnimation.setDuration(duration);
        frontViewAnimation.setFillAfter(true);
        frontViewAnimation.setInterpolator(new LinearInterpolator());
        // START ANIMATION
        frontView.startAnimation(frontViewAnimation);

        int fromX = frontView.getWidth();
        int toX = menuOffset;
        fromY = 0;
        toY = 0;
        backView.setVisibility(View.VISIBLE);
        TranslateAnimation backViewAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
        backViewAnimation.setDuration(duration);
        backViewAnimation.setInterpolator(new LinearInterpolator());
        backViewAnimation.setFillAfter(true);
        // START ANIMATION
        backView.startAnimation(backViewAnimation);

        // Rotates about the child's centre; the child keeps its -90 degree end state because
        // fillAfter is set and the end action clears only the two slide animations.
        View rotator = frontView.findViewById(R.id.datebook_button_bg);
        Animation anim = new RotateAnimation(0f, -90f, rotator.getWidth() / 2,
                rotator.getHeight() / 2);
        anim.setDuration(duration);
        anim.setFillAfter(true);
        rotator.startAnimation(anim);

        new Handler().postDelayed(new RotatingLinearSlideEndAction(this, frontEndX, toX),
                duration);
    }
}
