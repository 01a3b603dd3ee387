/*
 * Animates a view's size toward a target width and height, and its position either to a set point
 * or so that its center stays put. start snapshots the current size and position, computes the
 * deltas and runs a 0-to-1 ValueAnimator whose ResizeUpdateListener applies them on each frame.
 * Settings must be in place before start, because they are copied at that moment. The end listener
 * is read by the update listener during the run.
 */
package com.cyvovel.android.widgets;

import android.animation.ValueAnimator;
import android.view.View;

public class ResizeAnimator {
    /**
     * View will be resized from it's center
     */
    public static final int POSITION_KEEP_CENTER = 1;
    /**
     * View will be moved to custom place while resizing
     */
    public static final int POSITION_CUSTOM = 2;
    private float targetWidth;
    private float targetHeight;
    private int mode = POSITION_CUSTOM;
    private float targetX;
    private float targetY;
    private long duration;
    AnimationEndListener endListener;

    public ResizeAnimator(float targetWidth, float targetHeight) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    public void setTarget(float targetX, float targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setEndListener(AnimationEndListener endListener) {
        this.endListener = endListener;
    }

    public void start(View view) {
        float fromWidth = view.getWidth();
        float fromHeight = view.getHeight();
        float widthDelta = targetWidth - fromWidth;
        float heightDelta = targetHeight - fromHeight;
        float fromX = view.getX();
        float fromY = view.getY();
        // Nothing runs when the size already matches, even if the position differs, and the end
        // listener is not called.
        if (widthDelta == 0 && heightDelta == 0) {
            return;
        }
        float xDelta = 0;
        float yDelta = 0;
        switch (mode) {
        case POSITION_CUSTOM:
            xDelta = targetX - fromX;
            yDelta = targetY - fromY;
            break;
        case POSITION_KEEP_CENTER:
            // Shifts by half the growth: going from 100x100 to 200x150 gives widthDelta 100 and
            // heightDelta 50, so x moves by -50 and y by -25 and the center stays put.
            xDelta = -widthDelta / 2;
            yDelta = -heightDelta / 2;
            break;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ResizeUpdateListener(this, view, fromWidth, widthDelta, fromHeight, heightDelta, fromX, xDelta, fromY, yDelta));
        animator.setDuration(duration);
        animator.start();
    }

    public interface AnimationEndListener {
        void onEnd();
    }
}
