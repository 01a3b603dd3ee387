package com.cyvovel.android.image;

import android.net.Uri;

/**
 * Builds the URL of a photo's short url scaled to a size in pixels.
 */
public class ImageUrlBuilder {

    private String imageUrl;
    private int width;
    private int height;

    public ImageUrlBuilder forImage(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ImageUrlBuilder resize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public Uri build() {
        return Uri.parse(imageUrl).buildUpon()
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height))
                .build();
    }
}
