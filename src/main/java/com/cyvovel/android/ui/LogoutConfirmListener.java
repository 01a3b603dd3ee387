package com.cyvovel.android.ui;

import android.view.View;

/**
 * Confirming in the delete dialog runs deleteAccount.
 */
class LogoutConfirmListener implements View.OnClickListener {
    final SettingsFragment fragment;

    LogoutConfirmListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.deleteAccount();
    }
}
