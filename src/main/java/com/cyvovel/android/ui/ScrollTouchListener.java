/*
 * Watches touches on the scrolling view. Each finger down closes the side panel if it is open.
 * When the fliks counter reads zero, the first move of a gesture shows the purchase dialog. It
 * always returns false, so the scroll itself is never blocked here.
 */
package com.cyvovel.android.ui;

import android.view.MotionEvent;
import android.view.View;

import com.cyvovel.android.activity.MainActivity;

/**
 * Shows the purchase dialog once per drag while no fliks are left.
 */
class ScrollTouchListener implements View.OnTouchListener {
    final NavigationCallbacks fragment;
    /**
     * Set once the dialog is shown and cleared on up or cancel; both changes happen only while the
     * count is zero.
     */
    private boolean dragging;

    ScrollTouchListener(NavigationCallbacks fragment) {
        this.fragment = fragment;
        this.dragging = false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (fragment.sidePanel.isOpen()) {
                fragment.sidePanel.close();
            }
        }

        if (fragment.fliksCounter.getFliksCount() == 0) {
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && !dragging) {
                ((MainActivity) fragment.getActivity()).showPurchaseDialog();
                dragging = true;
            }
            else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL ||
                    motionEvent.getAction() == MotionEvent.ACTION_UP) {
                dragging = false;
            }
        }
        return false;
    }
}
