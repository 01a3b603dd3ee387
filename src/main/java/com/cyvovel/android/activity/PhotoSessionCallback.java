/*
 * Decides what the photo picker does after a Facebook login or permission request: load the
 * photos, or close.
 */
package com.cyvovel.android.activity;

import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.cyvovel.android.R;
import com.cyvovel.android.util.FacebookHelper;

class PhotoSessionCallback implements Session.StatusCallback {
  final PhotoSelectorActivity activity;

  PhotoSessionCallback(PhotoSelectorActivity activity) {
    this.activity = activity;
  }

  public void call(Session session, SessionState state, Exception exception) {
    if (session != null && session.isOpened()) {
      if (FacebookHelper.hasPermissions(session, FacebookHelper.photoPermissions)) {
        activity.loadPhotos();
      } else {
        // The session is open but the photo permissions are still missing, for example declined,
        // so it closes without a message.
        activity.finish();
      }
    } else {
      // No open session: show the error toast, then close; the exception is never read.
      Toast.makeText(activity, R.string.fb_photos_load_error, Toast.LENGTH_SHORT).show();
      activity.finish();
    }
  }
}
