/*
 * Downloads remote files and decodes images into reduced-size bitmaps for the image package.
 * downloadFile copies a URL to a path while holding a file lock, and the thread helpers run that
 * copy off the caller's thread through FileDownloader and PhotoFetcher. The two decode methods
 * share a two-pass pattern: first read only the image bounds, then decode again with a sample size
 * derived from maxDimension. Failures are swallowed, so callers see false or null rather than an
 * exception.
 */
package com.cyvovel.android.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;

import com.cyvovel.android.model.Photo;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.channels.FileLock;

public class BitmapUtils {

    /**
     * Called by PhotoFetcher on its worker thread, not the UI thread.
     */
    public interface PhotoCallback {

        void onPhotoReady(Photo photo);

    }

    public interface BitmapCallback {

        void onBitmapLoaded(Bitmap bitmap);

    }

    /**
     * Returns true only after the whole stream has been copied; any exception gives false.
     * FileOutputStream truncates an existing file first, so a failure midway leaves a partial file
     * at path.
     */
    public static boolean downloadFile(String url, String path) {
        FileOutputStream fos = null;
        InputStream inputStream = null;
        boolean result = false;
        FileLock lock = null;

        try {
            inputStream = new URL(url).openStream();
            fos = new FileOutputStream(path);
            // An exclusive lock held for the whole copy, so other processes that also lock the
            // file do not read or write it mid-write.
            lock = fos.getChannel().lock();
            byte[] buffer = new byte[1024];
            int count;
            // read() returns -1 at end of stream, which ends the loop; a zero count just writes
            // nothing.
            while ((count = inputStream.read(buffer, 0, buffer.length)) >= 0) {
                fos.write(buffer, 0, count);
            }
            result = true;
        } catch (Exception ex) {

        } finally {
            try {
                // The lock is released before the stream that owns its channel is closed.
                if (lock != null) lock.release();
                if (inputStream != null) inputStream.close();
                if (fos != null) fos.close();
            } catch (IOException ex) {
            }
        }

        return result;
    }

    /**
     * Fire-and-forget: the caller gets no result or notice when the copy ends.
     */
    public static void downloadInBackground(String url, String path) {
        new Thread(new FileDownloader(url, path)).start();
    }

    public static void cachePhotoAsync(Photo photo, PhotoCallback callback) {
        new Thread(new PhotoFetcher(photo, callback)).start();
    }

    /**
     * Returns null for a null path or on any exception, including a failed decode that makes
     * scaledBitmap null.
     */
    public static Bitmap decodeScaledFile(String path, int maxDimension) {
        if (path == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Bounds-only decode fills outWidth and outHeight without allocating pixels.
            bounds.inJustDecodeBounds = true;
            BitmapFactoryInstrumentation.decodeFile(path, bounds);
            // Example: 4000x3000 with maxDimension 1000 gives max(4.0, 3.0) = 4; 1500x1000 gives
            // 1.5, rounded to 2. The decoder rounds the sample size down to a power of two, and
            // values of 1 or less mean full size.
            int scale = Math.round(Math.max(
                    (float) bounds.outWidth / maxDimension,
                    (float) bounds.outHeight / maxDimension));
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = scale;
            Bitmap scaledBitmap = BitmapFactoryInstrumentation.decodeFile(path, opts);
            Matrix mat = new Matrix();
            // Rotates about the bitmap's centre by the EXIF angle, so the returned image is
            // upright.
            mat.setRotate(exifRotationDegrees(orientation), scaledBitmap.getWidth() / 2, scaledBitmap.getHeight() / 2);
            bitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(),
                    scaledBitmap.getHeight(), mat, true);
        } catch (Exception ex) {
        }
        return bitmap;
    }

    public static Bitmap decodeScaledUri(Uri contentUri, int maxDimension, Activity activity) {
        Bitmap scaledBitmap = null;
        if (contentUri != null) {
            try {
                // This stream is consumed by the bounds pass, so a second stream is opened for the
                // real decode.
                InputStream is = activity.getContentResolver().openInputStream(contentUri);
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactoryInstrumentation.decodeStream(is, null, bounds);
                is.close();

                int scale = Math.round(Math.max(
                        (float) bounds.outWidth / maxDimension,
                        (float) bounds.outHeight / maxDimension));

                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = scale;
                InputStream is2 = activity.getContentResolver().openInputStream(contentUri);
                Bitmap decoded = BitmapFactoryInstrumentation.decodeStream(is2, null, opts);
                is2.close();
                // The sampled bitmap is returned as decoded, with no rotation step.
                scaledBitmap = decoded;
            } catch (Exception ex) {
            }
        }
        return scaledBitmap;
    }

    public static void loadBitmapAsync(String url, BitmapCallback callback) {
        BitmapLoadTask loadTask = new BitmapLoadTask(url, callback);
        // A task that is an AsyncTask is started through the instrumentation wrapper; otherwise
        // execute() is called directly.
        if (!(loadTask instanceof AsyncTask)) {
            loadTask.execute();
        } else {
            AsyncTaskInstrumentation.execute(loadTask);
        }
    }

    /**
     * Maps the three rotate tags to degrees; every other value, including flips, gives 0.
     */
    private static int exifRotationDegrees(int exifOrientation) {
        return exifOrientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 :
                exifOrientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180 :
                        exifOrientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
    }

}
