/*
 * Splits touches on a message list between pinch scaling and the other gestures.
 */
package com.cyvovel.android.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

class ScaleGestureTouchListener implements View.OnTouchListener {
    final ScaleGestureDetector scaleDetector;
    final GestureDetector gestureDetector;
    final MessageListFragment fragment;

    ScaleGestureTouchListener(MessageListFragment fragment, ScaleGestureDetector scaleDetector, GestureDetector gestureDetector) {
        this.fragment = fragment;
        this.scaleDetector = scaleDetector;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event goes to the scale detector first so it can follow all pointers; while a
        // scale is in progress its result is returned and the gesture detector never sees that
        // event.
        boolean scaleResult = this.scaleDetector.onTouchEvent(event);
        if (this.scaleDetector.isInProgress()) {
            return scaleResult;
        }
        return this.gestureDetector.onTouchEvent(event);
    }
}
