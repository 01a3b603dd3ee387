/*
 * Moves a text view vertically on each animation frame by setting its y to the animator's current
 * value. That value must be an Integer, as from ValueAnimator.ofInt, or the cast fails.
 */
package com.cyvovel.android.ui;

import android.animation.ValueAnimator;
import android.widget.TextView;

class TextViewYAnimator implements ValueAnimator.AnimatorUpdateListener {
    final UserDetailsFragment owner;
    final TextView view;

    TextViewYAnimator(UserDetailsFragment userDetailsFragment, TextView textView) {
        owner = userDetailsFragment;
        view = textView;
    }

    @Override public void onAnimationUpdate(ValueAnimator animation) {
        view.setY((int) animation.getAnimatedValue());
    }
}
