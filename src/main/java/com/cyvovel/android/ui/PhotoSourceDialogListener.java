/*
 * Maps the tapped row of the photo source list to a capture method: index 0 camera, 1 gallery, 2
 * Facebook picker, matching the item order in showPhotoSourceDialog. Any other index does nothing.
 */
package com.cyvovel.android.ui;

import android.content.DialogInterface;

class PhotoSourceDialogListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    PhotoSourceDialogListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // camera
            case 0:
                fragment.takeCameraPhoto();
                break;
            // gallery
            case 1:
                fragment.pickGalleryPhoto();
                break;
            // facebook
            case 2:
                fragment.pickFacebookPhoto();
                break;
        }
    }
}
