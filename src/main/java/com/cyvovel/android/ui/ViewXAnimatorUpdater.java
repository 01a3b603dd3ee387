/*
 * Sets a view's x to the animator's current value on every frame. The value must be an Integer, as
 * from ValueAnimator.ofInt, or the cast throws.
 */
package com.cyvovel.android.ui;

import android.animation.ValueAnimator;
import android.view.View;

class ViewXAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {

    final UserDetailsFragment owner;
    final View view;

    ViewXAnimatorUpdater(UserDetailsFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override public void onAnimationUpdate(ValueAnimator animation) {
        view.setX((int)(animation.getAnimatedValue()));
    }

}
