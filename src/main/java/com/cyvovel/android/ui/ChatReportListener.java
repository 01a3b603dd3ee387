package com.cyvovel.android.ui;

import com.cyvovel.android.widgets.PervSlidingMenu;

/**
 * Forwards a report from the sliding menu to the chat fragment, with the reason picked.
 */
class ChatReportListener implements PervSlidingMenu.ReportListener {
    final ChatFragment fragment;

    ChatReportListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReport(String reason) {
        this.fragment.reportUser(reason);
    }
}
