/*
 * On a long press, takes the user at that position in the owner's adapter and shows that user's
 * options.
 */
package com.cyvovel.android.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cyvovel.android.model.User;

class UserItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DatebookFragment owner;

    UserItemLongClickListener(DatebookFragment owner) {
        this.owner = owner;
    }

    @Override public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                             long id) {
        User user = owner.adapter.getItem(position);
        owner.showUserOptions(user);
        // Returning true consumes the long press, so the list does not also deliver a regular item
        // click for it.
        return true;
    }
}
