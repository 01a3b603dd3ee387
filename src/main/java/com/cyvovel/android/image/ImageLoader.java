package com.cyvovel.android.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.d.b.ag;
import com.d.b.j;
import com.d.b.y;

import java.io.File;

public class ImageLoader {

    /**
     * Reports the outcome of a load that has both a target view and a listener.
     */
    public interface LoadListener {
        void onSuccess(Drawable drawable);
        void onError();
    }

    private static class ImageLoadCallback implements j {

        private LoadListener listener;
        private ImageView imageView;
        private y loader;

        /**
         * The loader is kept so that a() and b() can pass the view to loader.a once the listener
         * has been told.
         */
        private ImageLoadCallback(LoadListener listener, ImageView imageView, y loader) {
            this.listener = listener;
            this.imageView = imageView;
            this.loader = loader;
        }

        @Override
        public void a() {
            if (imageView != null) {
                // Passes whatever drawable the view holds at this moment.
                listener.onSuccess(imageView.getDrawable());
            } else {
                listener.onSuccess(null);
            }
            loader.a(imageView);
        }

        @Override
        public void b() {
            listener.onError();
            loader.a(imageView);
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

        /**
         * Private, so builders are only made through with().
         */
        private ImageRequestBuilder(Context context) {
            this.context = context;
        }

        public ImageRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ImageRequestBuilder setFile(File file) {
            this.file = file;
            return this;
        }

        public ImageRequestBuilder resizeToDimens(int widthDimens, int heightDimens) {
            // Takes dimension resource ids. The pixel sizes are rounded by resize(), e.g. 120.5
            // becomes 121.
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

        public ImageRequestBuilder setTarget(ImageView target) {
            this.target = target;
            return this;
        }

        public ImageRequestBuilder setNoFade(boolean noFade) {
            this.noFade = noFade;
            return this;
        }

        /**
         * Uses only the view given here; the other builder settings are not applied.
         */
        public void into(ImageView target) {
            if (target != null) {
                y.a(context).a(target);
            }
        }

        public void load() {
            // Stops without doing anything when there is neither a URL nor an existing file.
            if (TextUtils.isEmpty(url) && (file == null || !file.exists())) {
                return;
            }
            y loader = y.a(context);
            ag requestCreator;
            // An existing local file takes priority over the URL.
            if (file != null && file.exists()) {
                requestCreator = loader.a(file);
            } else {
                requestCreator = loader.a(url);
            }
            // Starts a separate download into the missing file. This request still loads from the
            // URL; later requests can use the file.
            if (cacheLocally && (file != null && !file.exists()) && url != null) {
                BitmapUtils.downloadInBackground(url, file.getPath());
            }
            // Resizing needs both sizes to be positive; otherwise the size is left as it is.
            if (targetWidth > 0 && targetHeight > 0) {
                requestCreator.a(targetWidth, targetHeight);
            }
            // The crop mode only follows the view's scale type when resizing is on. Other scale
            // types get neither call.
            if (targetWidth > 0 && targetHeight > 0 && target != null &&
                    target.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
                requestCreator.b();
            } else if (targetWidth > 0 && targetHeight > 0 && target != null &&
                    target.getScaleType() == ImageView.ScaleType.CENTER_INSIDE) {
                requestCreator.c();
            }
            if (placeholder != null) {
                requestCreator.a(placeholder);
            }
            if (noFade) {
                requestCreator.d();
            }
            // The listener is only used when there is also a target view.
            if (target != null && callback != null) {
                requestCreator.a(target, new ImageLoadCallback(callback, target, loader));
            } else if (target != null) {
                requestCreator.a(target);
            } else {
                requestCreator.e();
            }
        }

    }

    public static ImageRequestBuilder with(Context context) {
        return new ImageRequestBuilder(context);
    }

}
