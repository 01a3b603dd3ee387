/*
 * Handler for the OK button of the no-photos dialog; it opens the same photo source chooser as the
 * add-photo button.
 */
package com.cyvovel.android.ui;

import android.view.View;

class ChoosePhotoClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    ChoosePhotoClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showPhotoSourceDialog();
    }
}
