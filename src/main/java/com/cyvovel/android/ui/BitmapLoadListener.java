/*
 * Receives the bitmap loaded asynchronously after a Facebook photo pick and hands it to the
 * settings fragment for upload; saveProfileBitmap turns a null result into an upload error.
 */
package com.cyvovel.android.ui;

import android.graphics.Bitmap;

import com.cyvovel.android.image.BitmapUtils;

class BitmapLoadListener implements BitmapUtils.BitmapCallback {
    final SettingsFragment fragment;

    BitmapLoadListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        fragment.saveProfileBitmap(bitmap);
    }
}
