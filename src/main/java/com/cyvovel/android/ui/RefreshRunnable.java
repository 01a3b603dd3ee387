/*
 * Runs the message list's refresh when posted or scheduled as a Runnable.
 */
package com.cyvovel.android.ui;

class RefreshRunnable implements Runnable {
    final MessageListFragment fragment;

    RefreshRunnable(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.refresh();
    }
}
