/*
 * Downloads every photo of the current user that is not private, from its display URL to its local
 * file path, one after another on whichever thread runs it.
 */
package com.cyvovel.android.activity;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.model.Photo;
import com.cyvovel.android.image.BitmapUtils;

import java.util.ArrayList;

class DownloadPhotosRunnable implements Runnable {
    final FacebookRegistrationActivity activity;

    DownloadPhotosRunnable(FacebookRegistrationActivity facebookRegistrationActivity) {
        activity = facebookRegistrationActivity;
    }

    @Override
    public void run() {
        // The loop walks a copy of the photo list, so changes to the user's list during the
        // downloads leave the loop intact.
        for (Photo photo : new ArrayList<Photo>(CyvovelApp.getInstance().getCurrentUser().getPhotos())) {
            if (!photo.getVisibility().equals(Photo.VISIBILITY_PRIVATE)) {
                BitmapUtils.downloadFile(photo.getDisplayUrl(), photo.getLocalFilePath());
            }
        }
    }
}
