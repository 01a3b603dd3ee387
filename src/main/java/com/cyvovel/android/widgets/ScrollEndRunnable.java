package com.cyvovel.android.widgets;

/**
 * Posted to end a scroll. It sets the pager to the idle state, then completes the scroll.
 */
class ScrollEndRunnable implements Runnable {

final VerticalViewPager viewPager;

ScrollEndRunnable(VerticalViewPager owner) {
    this.viewPager = owner;
}

@Override
public void run() {
    // 0: idle
    viewPager.setScrollState(0);
    viewPager.completeScroll();
}
}
