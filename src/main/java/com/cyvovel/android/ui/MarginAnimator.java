/*
 * Moves the like button container by adding a fixed offset to its bottom margin, then requests a
 * new layout and clears any animation on it. The sum is truncated to int, so a bottom margin of 40
 * with an offset of 12.7 becomes 52.
 */
package com.cyvovel.android.ui;

import android.view.ViewGroup;

class MarginAnimator implements Runnable {
    final DatebookDetailsFragment owner;
    final float offset;

    MarginAnimator(DatebookDetailsFragment owner, float offset) {
        this.owner = owner;
        this.offset = offset;
    }

    @Override
    public void run() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) owner.likeButtonContainer.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin,
                layoutParams.rightMargin, (int) (layoutParams.bottomMargin + offset));
        owner.likeButtonContainer.requestLayout();
        owner.likeButtonContainer.clearAnimation();
    }
}
