/*
 * Closes the add-fliks dialog on a tap and does nothing else, leaving its listener uncalled.
 */
package com.cyvovel.android.ui;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final AddFliksDialogFragment fragment;

    DismissDialogClickListener(AddFliksDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.dismiss();
    }
}
