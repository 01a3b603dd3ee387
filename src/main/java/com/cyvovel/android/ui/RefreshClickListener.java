/*
 * Forwards clicks to the refresh method of the DatebookFragment passed in at construction.
 */
package com.cyvovel.android.ui;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final DatebookFragment owner;

    RefreshClickListener(DatebookFragment owner) {
        this.owner = owner;
    }

    @Override public void onClick(View v) {
        owner.refresh();
    }
}
