/*
 * Forwards clicks to the home fragment, whose showMessages opens MainActivity's menu.
 */
package com.cyvovel.android.ui;

import android.view.View;

/**
 * Every click opens the message list.
 */
class MessagesButtonClickListener implements View.OnClickListener {
    final NavigationCallbacks fragment;

    MessagesButtonClickListener(NavigationCallbacks fragment) {
        this.fragment = fragment;
    }

    /**
     * The clicked view is not read.
     */
    @Override
    public void onClick(View view) { fragment.showMessages(); }
}
