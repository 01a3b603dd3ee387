/*
 * Image view measured as a square: onMeasure passes the width spec for both dimensions, so the
 * height gets the same constraint as the width.
 */
package com.cyvovel.android.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class SquareImageView extends RecyclingImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
