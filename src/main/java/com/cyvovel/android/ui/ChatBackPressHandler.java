/*
 * Lets a back press first collapse the chat's current message page, and reports the press as
 * unhandled only when that page is missing or already collapsed.
 */
package com.cyvovel.android.ui;

import com.cyvovel.android.activity.MainActivity;

class ChatBackPressHandler implements MainActivity.BackPressedListener {
    final ChatFragment fragment;

    ChatBackPressHandler(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onBackPressed() {
        MessageListFragment messageListFragment = this.fragment.pagerAdapter.getFragmentAt(this.fragment.viewPager.getCurrentItem());
        if (messageListFragment == null || messageListFragment.isCollapsed()) {
            return false;
        }
        // Returning true tells the caller the press was used up by the collapse.
        messageListFragment.collapse();
        return true;
    }
}
