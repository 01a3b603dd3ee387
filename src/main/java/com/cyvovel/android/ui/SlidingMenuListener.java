/*
 * Passes a report reason chosen in the sliding menu to NavigationCallbacks.handleReport, together
 * with the fragment that owns the menu.
 */
package com.cyvovel.android.ui;

import com.cyvovel.android.widgets.PervSlidingMenu;

class SlidingMenuListener implements PervSlidingMenu.ReportListener {
    final NavigationCallbacks fragment;

    SlidingMenuListener(NavigationCallbacks fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReport(String reason) {
        NavigationCallbacks.handleReport(fragment, reason);
    }
}
