/*
 * Wraps Picasso in a fluent builder: with() creates an ImageRequestBuilder, setters record the
 * source and options, and start() turns them into one Picasso request. A local file that exists
 * takes precedence over the URL; when local caching is on and the file is missing, the URL is also
 * downloaded to that file in the background. Results go into an ImageView, or, with no view, the
 * image is only fetched into Picasso's cache. ImageLoadCallback relays Picasso's outcome to a
 * LoadListener.
 */
package com.cyvovel.android.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class ImageLoader {

    public interface LoadListener {
        void onSuccess(Drawable drawable);
        void onError();
    }

    /**
     * Created by start() only when both a target view and a listener are set.
     */
    private static class ImageLoadCallback implements Callback {

        private LoadListener listener;
        private ImageView imageView;
        private Picasso loader;

        /**
         * The loader is kept so that onSuccess() and onError() can cancel the view's request once the listener
         * has been told.
         */
        private ImageLoadCallback(LoadListener listener, ImageView imageView, Picasso loader) {
            this.listener = listener;
            this.imageView = imageView;
            this.loader = loader;
        }

        @Override
        public void onSuccess() {
            if (imageView != null) {
                listener.onSuccess(imageView.getDrawable());
            } else {
                listener.onSuccess(null);
            }
            // Cancelling after the listener runs detaches this request from the view.
            loader.cancelRequest(imageView);
        }

        @Override
        public void onError() {
            listener.onError();
            loader.cancelRequest(imageView);
        }

    }

    public static class ImageRequestBuilder {

        private Context context;
        private LoadListener callback;
        private boolean noFade;
        private ImageView target;
        private boolean cacheLocally;
        private int targetHeight;
        private int targetWidth;
        private Drawable placeholder;
        private File file;
        private String url;

        private ImageRequestBuilder(Context context) {
            this.context = context;
        }

        public ImageRequestBuilder load(String url) {
            this.url = url;
            return this;
        }

        public ImageRequestBuilder fromFile(File file) {
            this.file = file;
            return this;
        }

        /**
         * Takes dimension resource ids; getDimension returns pixels as a float, which the float
         * overload rounds, e.g. 48.6 becomes 49.
         */
        public ImageRequestBuilder resize(int widthDimens, int heightDimens) {
            return resize(context.getResources().getDimension(widthDimens),
                    context.getResources().getDimension(heightDimens));
        }

        public ImageRequestBuilder resize(float width, float height) {
            this.targetWidth = Math.round(width);
            this.targetHeight = Math.round(height);
            return this;
        }

        public ImageRequestBuilder setCacheLocally(boolean cacheLocally) {
            this.cacheLocally = cacheLocally;
            return this;
        }

        public ImageRequestBuilder into(ImageView target) {
            this.target = target;
            return this;
        }

        public ImageRequestBuilder setAnimated(boolean animated) {
            this.noFade = !animated;
            return this;
        }

        /**
         * Cancels any pending request on the given view; null is ignored.
         */
        public void recycle(ImageView target) {
            if (target != null) {
                Picasso.with(context).cancelRequest(target);
            }
        }

        public void start() {
            // Nothing to load: no URL and no existing file.
            if (TextUtils.isEmpty(url) && (file == null || !file.exists())) {
                return;
            }
            Picasso loader = Picasso.with(context);
            RequestCreator requestCreator;
            // An existing file wins even when a URL is set.
            if (file != null && file.exists()) {
                requestCreator = loader.load(file);
            } else {
                requestCreator = loader.load(url);
            }
            // Caching only starts when a file was given but does not exist yet, so a later start()
            // with the same file reads it from disk.
            if (cacheLocally && (file != null && !file.exists()) && url != null) {
                BitmapUtils.downloadInBackground(url, file.getPath());
            }
            // Both sizes must be positive; otherwise the image keeps its decoded size.
            if (targetWidth > 0 && targetHeight > 0) {
                requestCreator.resize(targetWidth, targetHeight);
            }
            // Crop modes follow the view's scale type and are applied only together with a resize.
            if (targetWidth > 0 && targetHeight > 0 && target != null &&
                    target.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
                requestCreator.centerCrop();
            } else if (targetWidth > 0 && targetHeight > 0 && target != null &&
                    target.getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {
                requestCreator.centerInside();
            }
            if (placeholder != null) {
                requestCreator.placeholder(placeholder);
            }
            if (noFade) {
                requestCreator.noFade();
            }
            if (target != null && callback != null) {
                requestCreator.into(target, new ImageLoadCallback(callback, target, loader));
            } else if (target != null) {
                requestCreator.into(target);
            } else {
                // With no view the image is fetched into Picasso's cache and not shown.
                requestCreator.fetch();
            }
        }

    }

    public static ImageRequestBuilder with(Context context) {
        return new ImageRequestBuilder(context);
    }

}
