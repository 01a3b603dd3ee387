/*
 * Logs the user out, then finishes MainActivity, so logout has run before finish is requested.
 */
package com.cyvovel.android.activity;

import android.view.View;

class LogoutClickListener implements View.OnClickListener {
    final MainActivity activity;

    LogoutClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.logout();
        activity.finish();
    }
}
