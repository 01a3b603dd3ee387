/*
 * Refreshes the poll fragment on any message, but only while it is visible; the message contents
 * are ignored.
 */
package com.cyvovel.android.ui;

import android.os.Handler;
import android.os.Message;

class PollHandler extends Handler {
    final PollFragment fragment;

    PollHandler(PollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        if (fragment.isVisible()) {
            fragment.refresh();
        }
    }
}
