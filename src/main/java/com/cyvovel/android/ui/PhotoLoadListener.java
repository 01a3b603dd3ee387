/*
 * Receives a photo once its file is ready, decodes a thumbnail scaled to the settings small-photo
 * size, and hands cell creation to the UI thread through PhotoCellAdder.
 */
package com.cyvovel.android.ui;

import android.graphics.Bitmap;

import com.cyvovel.android.R;
import com.cyvovel.android.model.Photo;
import com.cyvovel.android.image.BitmapUtils;

class PhotoLoadListener implements BitmapUtils.PhotoCallback {
    final Photo photo;
    final SettingsFragment fragment;

    PhotoLoadListener(SettingsFragment fragment, Photo photo) {
        this.fragment = fragment;
        this.photo = photo;
    }

    @Override
    public void onPhotoReady(final Photo photo) {
        // The work is skipped unless the fragment is resumed, and the activity is checked again
        // before posting because it can be gone by then.
        if (this.fragment.isResumed()) {
            Bitmap smallBitmap = BitmapUtils.decodeScaledFile(photo.getLocalFilePath(),
                    (int) this.fragment.getResources().getDimension(R.dimen.settings_small_photo_size));
            if (this.fragment.getActivity() != null) {
                // The photo passed to this callback, not the field, goes to the cell.
                this.fragment.getActivity().runOnUiThread(new PhotoCellAdder(this, smallBitmap, photo));
            }
        }
    }
}
