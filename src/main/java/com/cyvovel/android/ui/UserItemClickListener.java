/*
 * Opens the chat for the tapped row, using the position to index the owner's adapter.
 */
package com.cyvovel.android.ui;

import android.view.View;
import android.widget.AdapterView;


class UserItemClickListener implements AdapterView.OnItemClickListener {
    final DatebookFragment owner;

    UserItemClickListener(DatebookFragment owner) {
        this.owner = owner;
    }

    @Override public void onItemClick(AdapterView<?> listView, View view, int position,
                                      long itemId) {
        // Taps before the owner has an adapter are ignored instead of reaching getItem.
        if (owner.adapter != null) {
            owner.showChat(owner.adapter.getItem(position));
        }
    }
}
