/*
 * Handles the dialog's primary button: the optional positive callback runs while the dialog is
 * still showing, and only then is the dialog dismissed.
 */
package com.cyvovel.android.ui;

import android.view.View;

class DialogPositiveClickListener implements View.OnClickListener {
    final SystemDialogFragment dialog;

    DialogPositiveClickListener(SystemDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (this.dialog.positiveListener != null) {
            this.dialog.positiveListener.onClick(v);
        }
        this.dialog.dismiss();
    }
}
