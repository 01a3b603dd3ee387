package com.cyvovel.android.widgets;

import android.os.Parcel;
import android.support.v4.b.b_2;

/**
 * Rebuilds VerticalViewPager.SavedState from a Parcel using the given class loader, and makes
 * arrays of that type.
 */
final class SavedStateCreator implements b_2<VerticalViewPager.SavedState> {
    @Override
    public VerticalViewPager.SavedState a(Parcel in, ClassLoader loader) {
        return new VerticalViewPager.SavedState(in, loader);
    }

    @Override
    public VerticalViewPager.SavedState[] a(int size) {
        return new VerticalViewPager.SavedState[size];
    }
}
