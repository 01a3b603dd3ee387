/*
 * Relative layout whose touch listener sees every event at the intercept stage, before any child
 * view gets it.
 */
package com.cyvovel.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class HomeFragmentContent extends RelativeLayout {

    private View.OnTouchListener touchListener;

    public HomeFragmentContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HomeFragmentContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeFragmentContent(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A true result from the listener makes the layout intercept the gesture, so the children
        // receive a cancel and later events go to this layout.
        return touchListener == null ? super.onInterceptTouchEvent(ev) : touchListener.onTouch(this, ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setOnTouchListener(final OnTouchListener l) {
        // super is not called, so the listener is not registered for ordinary touch dispatch and
        // only runs from onInterceptTouchEvent.
        touchListener = l;
    }
}
