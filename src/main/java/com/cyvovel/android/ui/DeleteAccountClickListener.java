/*
 * Opens the delete-account confirmation dialog on click; this click itself deletes nothing, the
 * confirm button does that.
 */
package com.cyvovel.android.ui;

import android.view.View;

class DeleteAccountClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    DeleteAccountClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.confirmDeleteAccount();
    }
}
