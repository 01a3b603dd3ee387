/*
 * Default delete listener that ignores every delete, so the adapter can call its listener before
 * setListener replaces it.
 */
package com.cyvovel.android.widgets;

import com.cyvovel.android.model.User;

class NoOpDeleteListener implements DatebookAdapter.OnDeleteListener {

final DatebookAdapter owner;

NoOpDeleteListener(DatebookAdapter owner) {
    this.owner = owner;
}

@Override
public void onDelete(User user) {
    // no-op
}

}
