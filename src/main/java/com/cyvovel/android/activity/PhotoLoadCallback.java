/*
 * Receives the outcome of the photo fetch for the selector activity: loaded photos are added to
 * its list and shown through its adapter, while a failure shows an error toast and closes the
 * activity.
 */
package com.cyvovel.android.activity;

import android.widget.Toast;

import com.cyvovel.android.R;
import com.cyvovel.android.util.FacebookHelper;
import com.cyvovel.android.model.Photo;

import java.util.Collection;

class PhotoLoadCallback implements FacebookHelper.PhotoCallback {
  final PhotoSelectorActivity activity;

  PhotoLoadCallback(PhotoSelectorActivity activity) {
    this.activity = activity;
  }

  public void onPhotosLoaded(Collection<Photo> photos) {
    activity.photos.addAll(photos);

    // The adapter is cleared and refilled with only this batch, whereas activity.photos keeps
    // every batch received.
    activity.adapter.clear();
    activity.adapter.addAll(photos);
    activity.adapter.notifyDataSetChanged();
  }

  public void onFailure() {
    Toast.makeText(activity, R.string.fb_photos_load_error, Toast.LENGTH_SHORT).show();
    activity.finish();
  }
}
