/*
 * Full-width pager of zoomable photos. Each page inflates image_item, starts loading the photo's
 * display URL into its ZoomingImageView with the progress animation running, and stays in
 * pageViews under its position until the pager destroys it. Callers use that map to reach a page's
 * image view, to hide its progress indicator, or to release every live image through
 * recycleImages.
 */
package com.cyvovel.android.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvovel.android.R;
import com.cyvovel.android.model.Photo;
import com.cyvovel.android.image.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class PhotoPagerAdapter extends FullWidthPagerAdapter {

private List<Photo> photos;
/**
 * Holds only pages that are currently instantiated, so lookups return null for positions not yet
 * created or already destroyed.
 */
private HashMap<Integer, View> pageViews;

private Context context;

/**
 * Set to the last page instantiated, which is not necessarily the one on screen, because the pager
 * also creates neighbouring pages.
 */
private ZoomingImageView currentImageView;

private final int screenWidth;
private final int pageHeight;

public PhotoPagerAdapter(Context context, List<Photo> photos) {
    this.context = context;
    this.photos = photos;

    this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    // Page height is the display height minus the header and its divider, each rounded to whole
    // pixels: for example 1920 - 144 - 3 = 1773 px.
    this.pageHeight = context.getResources().getDisplayMetrics().heightPixels - Math.round(context.getResources().getDimension(R.dimen.header_height)) - Math.round(context.getResources().getDimension(R.dimen.header_divider_height));

    this.pageViews = new HashMap<>();
}

public ZoomingImageView getImageViewAt(int position) {
    View view = pageViews.get(position);
    return view != null ? (ZoomingImageView) view.findViewById(R.id.image_view) : null;
}

public void hideProgress(int position) {
    View view = pageViews.get(position);
    if (view != null) {
        view.findViewById(R.id.progress).setVisibility(View.GONE);
    }
}

public void recycleImages() {
    for (View view : pageViews.values()) {
        ZoomingImageView imageView = (ZoomingImageView) view.findViewById(R.id.image_view);

        if (imageView != null) {
            ImageLoader.with(context).recycle(imageView);
            imageView.setImageDrawable(null);
        }
    }
}

@Override
public int getCount() {
    return photos.size();
}

@Override
public boolean isViewFromObject(View view, Object key) {
    // instantiateItem returns the page view itself as its key, so an identity check is enough.
    return view == key;
}

@Override
public Object instantiateItem(ViewGroup container, int position) {
    View image = View.inflate(context, R.layout.image_item, null);
    currentImageView = (ZoomingImageView) image.findViewById(R.id.image_view);
    currentImageView.setZoomSize(screenWidth, pageHeight);

    String photoUrl = photos.get(position).getDisplayUrl();

    ImageLoader.with(context)
            .load(photoUrl)
            .into(currentImageView)
            .setAnimated(true)
            .start();
    container.addView(image);
    pageViews.put(position, image);

    ImageView progressBar = (ImageView) image.findViewById(R.id.progress);
    ((AnimationDrawable) progressBar.getDrawable()).start();

    return image;
}

@Override
public void destroyItem(ViewGroup container, int position, Object object) {
    if (object instanceof View) {
        container.removeView((View) object);
        pageViews.remove(position);
    }
}
}
