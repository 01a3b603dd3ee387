package com.cyvovel.android.ui;

import com.cyvovel.android.widgets.ResizeAnimator;

/**
 * Forwards the end of the zoom-in animation to the fragment.
 */
class ZoomInEndListener implements ResizeAnimator.AnimationEndListener {
    final MessageListFragment fragment;

    ZoomInEndListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEnd() {
        this.fragment.onZoomInEnd();
    }
}
