/*
 * Dismisses the system dialog when its background view is tapped, with no positive or negative
 * callback run.
 */
package com.cyvovel.android.ui;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final SystemDialogFragment dialog;

    DialogDismissClickListener(SystemDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
