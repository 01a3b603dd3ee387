package com.cyvovel.android.ui;

import com.cyvovel.android.widgets.ResizeAnimator;

/**
 * Forwards the end of the zoom-reset animation to the fragment.
 */
class ZoomResetEndListener implements ResizeAnimator.AnimationEndListener {
    final MessageListFragment fragment;

    ZoomResetEndListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEnd() {
        this.fragment.onZoomResetEnd();
    }
}
