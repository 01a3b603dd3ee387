package com.cyvovel.android.activity;

import android.content.DialogInterface;

class ConditionalFinishOnDismissListener implements DialogInterface.OnDismissListener {
    final MainActivity activity;

    ConditionalFinishOnDismissListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Finishes on dismiss unless locationSettingsOpened is set when the dialog closes.
        if (!activity.locationSettingsOpened) {
            activity.finish();
        }
    }
}
