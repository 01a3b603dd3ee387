/*
 * Handles the dialog's No button: the dialog is dismissed first, then the optional negative
 * callback runs, the reverse of the positive button's order.
 */
package com.cyvovel.android.ui;

import android.view.View;

class DialogNegativeClickListener implements View.OnClickListener {
    final SystemDialogFragment dialog;

    DialogNegativeClickListener(SystemDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        if (this.dialog.negativeListener != null) {
            this.dialog.negativeListener.onClick(v);
        }
    }
}
