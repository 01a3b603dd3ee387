/*
 * Orders pager items by ascending position; the subtraction cannot overflow while both positions
 * are non-negative.
 */
package com.cyvovel.android.widgets;

import java.util.Comparator;

final class ItemPositionComparator implements Comparator<VerticalViewPager.ItemInfo> {
    @Override
    public int compare(VerticalViewPager.ItemInfo lhs, VerticalViewPager.ItemInfo rhs) {
        return lhs.position - rhs.position;
    }
}
