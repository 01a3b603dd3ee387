/*
 * Layout that takes a fixed size from setSize or from positive layout-param dimensions. While
 * either stored dimension is zero, it falls back to the parent's spec sizes. It stretches its
 * first child over its whole area.
 */
package com.cyvovel.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class StretchingLayout extends ViewGroup {

	private int width;
	private int height;

	public StretchingLayout(Context context) {
		super(context);
	}

	public StretchingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StretchingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSize(int width, int height) {
		if (this.width != width || this.height != height) {
			this.width = width;
			this.height = height;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (width == 0 || height == 0) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		}
		else {
			setMeasuredDimension(width, height);
		}
	}

	@Override
	public void setLayoutParams(LayoutParams params) {
		super.setLayoutParams(params);
		// MATCH_PARENT and WRAP_CONTENT are negative, so only explicit sizes such as 300x200 reach
		// setSize.
		if (params != null && params.width > 0 && params.height > 0) {
			setSize(params.width, params.height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int widthVal = r - l;
		int heightVal = b - t;
		// Only the first child is placed, and only when the bounds have changed.
		if (changed && getChildCount() > 0) {
			getChildAt(0).layout(0, 0, widthVal, heightVal);
		}
	}
}
