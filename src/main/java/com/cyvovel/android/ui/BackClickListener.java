/*
 * Leaves settings on click by forwarding a back press to the fragment's hosting activity, just
 * like the system back key.
 */
package com.cyvovel.android.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    BackClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().onBackPressed();
    }
}
