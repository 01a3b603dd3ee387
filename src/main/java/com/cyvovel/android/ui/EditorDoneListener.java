/*
 * Sends the chat message on any editor action from the chat field, whatever the action id or key
 * event, and returns true to mark the action handled.
 */
package com.cyvovel.android.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorDoneListener implements TextView.OnEditorActionListener {
    final DatebookDetailsFragment owner;

    EditorDoneListener(DatebookDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        owner.sendChatMessage();
        return true;
    }
}
