/*
 * Starts the support email on click by delegating to the settings fragment, which fills the body
 * with app and device details.
 */
package com.cyvovel.android.ui;

import android.view.View;

class ContactUsClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    ContactUsClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.contactUs();
    }
}
