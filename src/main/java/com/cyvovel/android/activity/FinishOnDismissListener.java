/*
 * Closes MainActivity when the dialog it is set on is dismissed, whether by a button, the back key
 * or a dismiss call.
 */
package com.cyvovel.android.activity;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final MainActivity activity;

    FinishOnDismissListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
