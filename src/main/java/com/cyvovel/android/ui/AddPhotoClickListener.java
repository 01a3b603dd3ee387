/*
 * Opens the settings fragment's photo source chooser (camera, gallery, Facebook) when the
 * add-photo button is clicked.
 */
package com.cyvovel.android.ui;

import android.view.View;

class AddPhotoClickListener implements View.OnClickListener {
    final SettingsFragment fragment;

    AddPhotoClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showPhotoSourceDialog();
    }
}
