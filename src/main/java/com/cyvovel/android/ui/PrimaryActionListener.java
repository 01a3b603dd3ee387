package com.cyvovel.android.ui;

import com.cyvovel.android.widgets.ResizeAnimator;

/**
 * Forwards the end of the primary resize animation to the fragment.
 */
class PrimaryActionListener implements ResizeAnimator.AnimationEndListener {
    final MessageListFragment fragment;

    PrimaryActionListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEnd() {
        this.fragment.onPrimaryAnimationEnd();
    }
}
