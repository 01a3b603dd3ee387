package com.cyvovel.android.widgets;

import android.support.v4.view.o;

/**
 * Every page is reported with a width of 1, the full width of the pager.
 */
public abstract class FullWidthPagerAdapter extends o {
    @Override
    public float b(int position) {
        return 1.f;
    }

    public float getPageWidth(int position) {
        return 1.f;
    }
}
