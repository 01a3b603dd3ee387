/*
 * Sends the chat message when the submit button is tapped, the same call the keyboard's editor
 * action makes.
 */
package com.cyvovel.android.ui;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final ChatFragment fragment;

    SubmitClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.sendMessage();
    }
}
