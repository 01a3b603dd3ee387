/*
 * Applies one frame of a ResizeAnimator run. It interpolates width, height, x and y linearly from
 * the start values and deltas captured when the animation began, then calls the owner's end
 * listener on the last frame.
 */
package com.cyvovel.android.widgets;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class ResizeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ResizeAnimator owner;
    final View view;
    final float startWidth;
    final float widthDelta;
    final float startHeight;
    final float heightDelta;
    final float startX;
    final float xDelta;
    final float startY;
    final float yDelta;

    ResizeUpdateListener(ResizeAnimator owner, View view, float startWidth, float widthDelta, float startHeight,
                         float heightDelta, float startX, float xDelta, float startY, float yDelta) {
        this.owner = owner;
        this.view = view;
        this.startWidth = startWidth;
        this.widthDelta = widthDelta;
        this.startHeight = startHeight;
        this.heightDelta = heightDelta;
        this.startX = startX;
        this.xDelta = xDelta;
        this.startY = startY;
        this.yDelta = yDelta;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Sizes are truncated to int: startWidth 100, widthDelta 100 and value 0.5 give 150.
        params.width = (int) (startWidth + widthDelta * value);
        params.height = (int) (startHeight + heightDelta * value);
        // Reassigning the params triggers a new layout with the updated size.
        view.setLayoutParams(params);
        view.setX(startX + xDelta * value);
        view.setY(startY + yDelta * value);
        // The animated value reaches exactly 1 on the final frame, so the end listener fires
        // there.
        if (value == 1f) {
            if (owner.endListener != null) {
                owner.endListener.onEnd();
            }
        }
    }
}
