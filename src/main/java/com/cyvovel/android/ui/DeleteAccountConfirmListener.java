/*
 * Turns a click into an account deletion on the settings fragment it was built with.
 */
package com.cyvovel.android.ui;

import android.view.View;

/**
 * Confirming in the delete dialog runs deleteAccount.
 */
class DeleteAccountConfirmListener implements View.OnClickListener {
    final SettingsFragment fragment;

    DeleteAccountConfirmListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is not read; only the fragment matters.
        fragment.deleteAccount();
    }
}
