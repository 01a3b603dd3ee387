/*
 * ViewPager whose paging can be switched off entirely, or only toward the left, through canScroll.
 * Its touch listener also observes intercepted events.
 */
package com.cyvovel.android.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HorizontalViewPager extends ViewPager {

	private boolean scrollEnabled;
	private boolean scrollLeftEnabled;
	private OnTouchListener touchListener;

	public HorizontalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollEnabled(boolean scrollEnabled) {
		this.scrollEnabled = scrollEnabled;
	}

	public void setScrollLeftEnabled(boolean scrollLeftEnabled) {
		this.scrollLeftEnabled = scrollLeftEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            if(touchListener != null) {
                // The listener's return value is ignored here; it only observes the event.
                touchListener.onTouch(this, event);
            }
			return super.onInterceptTouchEvent(event);
        }
		catch (IllegalArgumentException e) {}
		// An IllegalArgumentException thrown while intercepting is swallowed, and the event is
		// left to the children.
		return false;
	}

	@Override
	public void setOnTouchListener(final OnTouchListener l) {
		super.setOnTouchListener(l);
        touchListener = l;
	}

    // Reporting "can scroll" keeps the pager itself from scrolling
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // With paging on and left scrolling off, dx = 12 returns true and blocks the drag, while
        // dx = -12 falls through to the default check.
        return !scrollEnabled || !scrollLeftEnabled && dx > 0 ? true : super.canScroll(v, checkV, dx, x, y);
    }
}
