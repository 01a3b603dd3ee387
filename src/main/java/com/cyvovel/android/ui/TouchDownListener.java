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
        // Returning true consumes every event, so the view's own handlers never see them.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.fragment.onTouchDown();
        }
        return true;
    }
}
