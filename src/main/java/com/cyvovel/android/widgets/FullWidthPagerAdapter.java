/*
 * Pager adapter base whose every page spans the pager's full width (1.0).
 */
package com.cyvovel.android.widgets;

import android.support.v4.view.PagerAdapter;

public abstract class FullWidthPagerAdapter extends PagerAdapter {
    public float getPageWidth(int position) {
        return 1.f;
    }
}
