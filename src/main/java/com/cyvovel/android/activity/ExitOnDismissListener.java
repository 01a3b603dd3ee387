/*
 * Finishes MainActivity whenever the dialog it is attached to is dismissed, whether by a button,
 * the back key or a dismiss call.
 */
package com.cyvovel.android.activity;

import android.content.DialogInterface;

class ExitOnDismissListener implements DialogInterface.OnDismissListener {
    final MainActivity activity;

    ExitOnDismissListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
