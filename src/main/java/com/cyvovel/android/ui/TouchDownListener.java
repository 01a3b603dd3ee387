package com.cyvovel.android.ui;

import android.view.MotionEvent;
import android.view.View;

class TouchDownListener implements View.OnTouchListener {
    final MessageListFragment fragment;

    TouchDownListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Action 0 is ACTION_DOWN. Returning true consumes every event, so the view's own handlers
        // never see them.
        if (event.getAction() == 0) {
            this.fragment.onTouchDown();
        }
        return true;
    }
}
