/*
 * Handles the delete button on a settings photo cell, where the last remaining photo cannot be
 * removed.
 */
package com.cyvovel.android.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.cyvovel.android.R;
import com.cyvovel.android.model.Photo;

class DeletePhotoClickListener implements View.OnClickListener {
    final PhotoCellAdder cell;
    final Activity activity;

    DeletePhotoClickListener(PhotoCellAdder cell, Activity activity) {
        this.cell = cell;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With one cell left, a child count of 1, only a warning toast appears and nothing
        // changes.
        if (this.cell.parent.fragment.photoGallery.getChildCount() <= 1) {
            Toast.makeText(this.activity, R.string.delete_photo_warning, Toast.LENGTH_SHORT).show();
            return;
        }
        // The photo is marked private, then the pending photo is reset before populateView redraws
        // the gallery.
        this.cell.parent.photo.setVisibility(Photo.VISIBILITY_PRIVATE);
        this.cell.parent.fragment.resetPendingPhoto();
        this.cell.parent.fragment.populateView();
    }
}
