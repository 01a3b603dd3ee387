/*
 * Forwards clicks on the chat send button to the owner's sendChatMessage, which ignores an empty
 * field.
 */
package com.cyvovel.android.ui;

import android.view.View;

class ChatButtonClickListener implements View.OnClickListener {
    final DatebookDetailsFragment owner;

    ChatButtonClickListener(DatebookDetailsFragment owner) {
        this.owner = owner;
    }

    @Override public void onClick(View view) {
        owner.sendChatMessage();
    }
}
