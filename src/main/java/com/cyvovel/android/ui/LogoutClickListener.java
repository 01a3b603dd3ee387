/*
 * Logs the user out on click through the settings fragment, which then leaves the settings screen.
 */
package com.cyvovel.android.ui;

import android.view.View;

class LogoutClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    LogoutClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.logout();
    }
}
