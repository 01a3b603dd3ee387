/*
 * Builds one thumbnail cell in the settings photo gallery on the UI thread, wiring tap, long-press
 * and delete handlers that all reach the fragment and photos through this object. A default photo
 * also fills the large image and becomes the selected cell, and the gallery then scrolls to its
 * end.
 */
package com.cyvovel.android.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.cyvovel.android.R;
import com.cyvovel.android.model.Photo;

class PhotoCellAdder implements Runnable {
    final PhotoLoadListener parent;
    final Bitmap bitmap;
    final Photo photo;

    PhotoCellAdder(PhotoLoadListener parent, Bitmap bitmap, Photo photo) {
        this.parent = parent;
        this.bitmap = bitmap;
        this.photo = photo;
    }

    @Override
    public void run() {
        android.support.v4.app.FragmentActivity activity = this.parent.fragment.getActivity();
        // Nothing is added once the fragment has lost its activity, because the bitmap can arrive
        // after it was detached.
        if (activity != null) {
            // Inflated against the gallery for its layout params but not attached, because addView
            // below does the attaching.
            View photoCell = this.parent.fragment.getLayoutInflater(null).inflate(R.layout.settings_photo_cell, this.parent.fragment.photoGallery, false);
            ((ImageView) photoCell.findViewById(R.id.photo)).setImageBitmap(this.bitmap);
            View deleteButton = photoCell.findViewById(R.id.delete_button);
            photoCell.setOnClickListener(new PhotoCellClickListener(this, deleteButton, photoCell));
            photoCell.setOnLongClickListener(new PhotoCellLongClickListener(this, deleteButton));
            deleteButton.setOnClickListener(new DeletePhotoClickListener(this, activity));
            this.parent.fragment.photoGallery.addView(photoCell);
            // getVisibility() must not be null here. The default photo fills the large view, and
            // its cell becomes the selectedPhotoCell.
            if (this.photo.getVisibility().equals(Photo.VISIBILITY_DEFAULT)) {
                this.parent.fragment.defaultImageView.setImageURI(Uri.parse(this.photo.getLocalPhotoUrl()));
                photoCell.findViewById(R.id.selected_photo_indicator).setVisibility(View.VISIBLE);
                this.parent.fragment.selectedPhotoCell = photoCell;
            }
            // The scroll is posted 100 ms later on this thread's Handler instead of run now, so it
            // comes after the new cell was added.
            new Handler().postDelayed(new ScrollToEndRunnable(this), 100);
        }
    }
}
