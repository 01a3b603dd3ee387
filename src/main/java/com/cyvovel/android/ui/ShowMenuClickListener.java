/*
 * Forwards clicks to showMenu on the owning DatebookFragment's activity. The activity is cast to
 * MainActivity, so any other host activity throws ClassCastException.
 */
package com.cyvovel.android.ui;

import android.view.View;

import com.cyvovel.android.activity.MainActivity;

class ShowMenuClickListener implements View.OnClickListener {

    final DatebookFragment owner;

    ShowMenuClickListener(DatebookFragment datebookFragment) {
        owner = datebookFragment;
    }

    @Override
    public void onClick(View view) {
        ((MainActivity) owner.getActivity()).showMenu();
    }

}
