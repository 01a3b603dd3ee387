/*
 * Deferred task that fills the settings screen with the user's name, gender and photos.
 */
package com.cyvovel.android.ui;

class LoadPhotosRunnable implements Runnable {
    final SettingsFragment fragment;

    LoadPhotosRunnable(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() { fragment.populateView(); }
}
