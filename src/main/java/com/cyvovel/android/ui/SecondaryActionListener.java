package com.cyvovel.android.ui;

import com.cyvovel.android.widgets.ResizeAnimator;

/**
 * Forwards the end of the secondary resize animation to the fragment.
 */
class SecondaryActionListener implements ResizeAnimator.AnimationEndListener {
    final MessageListFragment fragment;

    SecondaryActionListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEnd() {
        this.fragment.onSecondaryAnimationEnd();
    }
}
