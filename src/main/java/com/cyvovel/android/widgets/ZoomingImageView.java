/*
 * Image view that zooms by resizing itself through ResizeAnimator rather than by scaling its
 * image. The first non-empty layout records originalBounds, which zoomOut and resetZoom return to.
 * zoomIn and zoomOut toggle zoomed around a centered size that fits the image. zoomTo and
 * resetZoom form a pair bracketed by the animating flag, which blocks the other zoom calls in
 * between.
 */
package com.cyvovel.android.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ZoomingImageView extends RecyclingImageView {

    private Rect originalBounds;
    private boolean zoomed;
    private boolean animating;
    /**
     * Field initializers run after super(), so resources are available here.
     */
    private int zoomAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

    public ZoomingImageView(Context context) {
        super(context);
    }

    public ZoomingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getZoomAnimationDuration() {
        return zoomAnimationDuration;
    }

    public boolean isZoomed() {
        return zoomed;
    }

    public void setZoomSize(int width, int height) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (originalBounds == null && right - left != 0 && bottom - top != 0) {
            // Captured once and never updated, so later layouts do not change the size that
            // zoomOut restores.
            originalBounds = new Rect(left, top, right, bottom);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public void zoomIn() {
        if (getDrawable() != null && originalBounds != null && !animating && !zoomed) {
            float ratioX = (float) getWidth() / getDrawable().getIntrinsicWidth();
            float ratioY = (float) getHeight() / getDrawable().getIntrinsicHeight();
            // The smaller ratio fits the image inside the view: a 400x300 view and a 200x100
            // drawable give ratios 2 and 3, so the target is 400x200.
            float ratio = Math.min(ratioX, ratioY);
            float targetWidth = ratio * getDrawable().getIntrinsicWidth();
            float targetHeight = ratio * getDrawable().getIntrinsicHeight();
            ResizeAnimator animator = new ResizeAnimator(targetWidth, targetHeight);
            animator.setDuration(zoomAnimationDuration);
            animator.setMode(ResizeAnimator.POSITION_KEEP_CENTER);
            animator.start(this);
            // Set when the animation starts, not when it ends.
            zoomed = true;
        }
    }

    public void zoomOut() {
        if (originalBounds != null && !animating && zoomed) {
            float targetWidth = originalBounds.width();
            float targetHeight = originalBounds.height();
            ResizeAnimator animator = new ResizeAnimator(targetWidth, targetHeight);
            animator.setMode(ResizeAnimator.POSITION_KEEP_CENTER);
            animator.setDuration(zoomAnimationDuration);
            animator.start(this);
            zoomed = false;
        }
    }

    public void zoomTo(int targetWidth, int targetHeight, ResizeAnimator.AnimationEndListener endListener) {
        if (!animating) {
            ResizeAnimator animator = new ResizeAnimator(targetWidth, targetHeight);
            animator.setDuration(zoomAnimationDuration);
            animator.setMode(ResizeAnimator.POSITION_CUSTOM);
            animator.setEndListener(endListener);
            animator.start(this);
            // animating stays true until resetZoom, which is the only method that clears it.
            animating = true;
        }
    }

    public void resetZoom(ResizeAnimator.AnimationEndListener endListener) {
        if (originalBounds != null && animating) {
            ResizeAnimator animator = new ResizeAnimator(originalBounds.width(), originalBounds.height());
            animator.setDuration(zoomAnimationDuration);
            animator.setMode(ResizeAnimator.POSITION_CUSTOM);
            animator.setEndListener(endListener);
            animator.start(this);
            animating = false;
            zoomed = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are never consumed, so they pass on to the parent.
        return false;
    }
}
