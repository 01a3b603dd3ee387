/*
 * Makes a tapped gallery cell the selected one: the indicator moves to it, its photo fills the
 * large image, and the visibilities swap so the old main photo becomes public and this one becomes
 * the default.
 */
package com.cyvovel.android.ui;

import android.net.Uri;
import android.view.View;

import com.cyvovel.android.R;
import com.cyvovel.android.model.Photo;

class PhotoCellClickListener implements View.OnClickListener {
    final PhotoCellAdder cell;
    final View cellView;
    final View deleteButton;

    PhotoCellClickListener(PhotoCellAdder cell, View deleteButton, View cellView) {
        this.cell = cell;
        this.cellView = cellView;
        this.deleteButton = deleteButton;
    }

    @Override
    public void onClick(View v) {
        // A tap while the delete button is shown only hides it again.
        if (this.deleteButton.getVisibility() == View.VISIBLE) {
            this.deleteButton.setVisibility(View.GONE);
            return;
        }
        // This is null before any cell has been selected, for example when no loaded photo was the
        // default.
        if (this.cell.parent.fragment.selectedPhotoCell != null) {
            this.cell.parent.fragment.selectedPhotoCell.findViewById(R.id.selected_photo_indicator).setVisibility(View.GONE);
        }
        this.cellView.findViewById(R.id.selected_photo_indicator).setVisibility(View.VISIBLE);
        this.cell.parent.fragment.selectedPhotoCell = this.cellView;
        this.cell.parent.fragment.defaultImageView.setImageURI(Uri.parse(this.cell.photo.getLocalPhotoUrl()));
        // The user's current main photo is demoted before this cell's photo is promoted.
        this.cell.parent.fragment.user.getMainPhoto().setVisibility(Photo.VISIBILITY_PUBLIC);
        this.cell.parent.photo.setVisibility(Photo.VISIBILITY_DEFAULT);
    }
}
