/*
 * Sends the chat message on any keyboard editor action, whatever its id or key event, and returns
 * true to mark the action handled.
 */
package com.cyvovel.android.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
    final ChatFragment fragment;

    EditorActionListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int id, KeyEvent event) {
        this.fragment.sendMessage();
        return true;
    }
}
