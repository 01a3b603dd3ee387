/*
 * Item click handler for the photo grid that returns the tapped photo's display URL to the calling
 * screen as the result, then closes the selector.
 */
package com.cyvovel.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.cyvovel.android.model.Photo;

class PhotoItemClickListener implements AdapterView.OnItemClickListener {
  final PhotoSelectorActivity activity;

  PhotoItemClickListener(PhotoSelectorActivity activity) {
    this.activity = activity;
  }

  public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
    Photo p = (Photo) parent.getItemAtPosition(index);
    String url = p.getDisplayUrl();

    // The URL travels as the data of a result intent with action "photo_selected" and RESULT_OK,
    // which the caller receives in onActivityResult.
    activity.setResult(Activity.RESULT_OK, new Intent("photo_selected", Uri.parse(url)));
    activity.finish();
  }
}
