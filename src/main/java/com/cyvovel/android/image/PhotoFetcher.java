/*
 * Runs on a worker thread started by BitmapUtils.cachePhotoAsync: it downloads the photo's display
 * URL to its local path only when that file is missing, then calls the callback on the same
 * thread. The callback runs whether or not the download succeeded, so it should check the file
 * itself.
 */
package com.cyvovel.android.image;

import com.cyvovel.android.model.Photo;

import java.io.File;

public final class PhotoFetcher implements Runnable {

    final BitmapUtils.PhotoCallback callback;
    final Photo photo;

    public PhotoFetcher(Photo photo, BitmapUtils.PhotoCallback callback) {
        this.photo = photo;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!new File(photo.getLocalFilePath()).exists()) {
            BitmapUtils.downloadFile(photo.getDisplayUrl(), photo.getLocalFilePath());
        }
        if (callback != null) {
            callback.onPhotoReady(photo);
        }
    }

}
