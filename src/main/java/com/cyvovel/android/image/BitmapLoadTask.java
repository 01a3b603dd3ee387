package com.cyvovel.android.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.tracing.Trace;

import java.io.InputStream;
import java.net.URL;

/**
 * Decodes the image at a URL in the background and hands it to the callback on the main thread;
 * any failure gives null. New Relic's AsyncTaskInstrumentation hands it the current trace.
 */
final class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> implements TraceFieldInterface {

    final String url;
    final BitmapUtils.BitmapCallback callback;

    BitmapLoadTask(String url, BitmapUtils.BitmapCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            InputStream inputStream = new URL(url).openStream();
            try {
                return BitmapFactoryInstrumentation.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        callback.onBitmapLoaded(bitmap);
    }

    @Override
    public void _nr_setTrace(Trace trace) {
    }

}
