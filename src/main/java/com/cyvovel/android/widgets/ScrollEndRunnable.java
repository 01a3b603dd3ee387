/*
 * Ends a pager scroll by setting the scroll state to idle and then calling completeScroll on the
 * pager.
 */
package com.cyvovel.android.widgets;

import android.support.v4.view.ViewPager;

class ScrollEndRunnable implements Runnable {

final VerticalViewPager viewPager;

ScrollEndRunnable(VerticalViewPager owner) {
    this.viewPager = owner;
}

@Override
public void run() {
    viewPager.setScrollState(ViewPager.SCROLL_STATE_IDLE);
    viewPager.completeScroll();
}
}
