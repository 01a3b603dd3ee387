/*
 * On a long click, asks the owner's activity to show the hidden menu, and returns true to consume
 * the event. The activity must be a MainActivity or the cast throws.
 */
package com.cyvovel.android.ui;

import android.view.View;

import com.cyvovel.android.activity.MainActivity;

class ShowHiddenMenuLongClickListener implements View.OnLongClickListener {

    final DatebookFragment owner;

    ShowHiddenMenuLongClickListener(DatebookFragment datebookFragment) {
        owner = datebookFragment;
    }

    @Override
    public boolean onLongClick(View view) {
        ((MainActivity) owner.getActivity()).showHiddenMenu();
        return true;
    }

}
