/*
 * Back-press hook for the main activity: if the pager's current page is an overlay fragment that
 * is open, it closes that page and returns true to consume the press. If there is no page at that
 * position or the page is closed, it returns false.
 */
package com.cyvovel.android.ui;

import com.cyvovel.android.activity.MainActivity;

class HomeBackPressHandler implements MainActivity.BackPressedListener {
    final NavigationCallbacks fragment;

    HomeBackPressHandler(NavigationCallbacks fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onBackPressed() {
        // forward event to opened fragment
        boolean result = false;
        OverlayFragment currentPage = fragment.pagerAdapter.getFragmentAt(fragment.viewPager.getCurrentItem());
        if (currentPage != null && currentPage.isOpen()) {
            currentPage.close();
            result = true;
        }
        return result;
    }
}
