/*
 * Grid adapter that reuses or creates a square, center-cropped image view per item and starts an
 * asynchronous load of that item's display url into it, sized to the small settings photo
 * dimension on both sides.
 */
package com.cyvovel.android.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.cyvovel.android.R;
import com.cyvovel.android.image.ImageLoader;
import com.cyvovel.android.model.Photo;
import com.cyvovel.android.widgets.SquareImageView;

/**
 * One square thumbnail per Facebook photo.
 */
class PhotoGridAdapter extends ArrayAdapter<Photo> {

    PhotoGridAdapter(Context context) {
        // Resource 0 is passed because getView builds its own views and no layout is inflated.
        super(context, 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new SquareImageView(getContext());
            // The scale type is set only on new views; recycled ones already carry it.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageLoader.with(getContext())
                .load(getItem(position).getDisplayUrl())
                .resize(R.dimen.settings_small_photo_size, R.dimen.settings_small_photo_size)
                .into(imageView)
                .start();
        return imageView;
    }
}
