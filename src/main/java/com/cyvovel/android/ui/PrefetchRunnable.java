/*
 * Cancels any pending photo prefetch, then prefetches photos for up to five users starting at the
 * current pager position. With 12 users at position 9, users 9 to 11 are fetched; a position at or
 * past the list size fetches nothing, but the cancel still happens.
 */
package com.cyvovel.android.ui;

import com.cyvovel.android.CyvovelApp;

class PrefetchRunnable implements Runnable {
    final NavigationCallbacks fragment;

    PrefetchRunnable(NavigationCallbacks fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run () {
        CyvovelApp.getInstance().getDatabase().cancelPrefetch();

        // prefetch photos for the next 5 users
        int start = fragment.viewPager.getCurrentItem();
        if (start < fragment.users.size()) {
            int end = start + 5;
            if (end >= fragment.users.size()) {
                end = fragment.users.size();
            }

            if (start < fragment.users.size()) {
                CyvovelApp.getInstance().getDatabase().prefetchPhotos(fragment.users.subList(start, end));
            }
        }
    }
}
