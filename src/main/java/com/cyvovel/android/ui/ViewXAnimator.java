/*
 * Moves any view sideways on each frame by setting its x to the animator's value. The value is
 * explicitly cast to Integer, so only int-valued animators work.
 */
package com.cyvovel.android.ui;

import android.animation.ValueAnimator;
import android.view.View;

class ViewXAnimator implements ValueAnimator.AnimatorUpdateListener {

    final UserDetailsFragment owner;
    final View view;

    ViewXAnimator(UserDetailsFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.setX((Integer)animation.getAnimatedValue());
    }

}
