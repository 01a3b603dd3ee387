package com.cyvovel.android.ui;

import com.cyvovel.android.widgets.PervSlidingMenu;

/**
 * Forwards a report from the sliding menu to the chat fragment, by username.
 */
class MenuSearchListener implements PervSlidingMenu.ReportListener {
    final ChatFragment fragment;

    MenuSearchListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReport(String username) {
        this.fragment.reportUser(username);
    }
}
