/*
 * Draws video frames as the base renderer does and can read one drawn frame back into a Bitmap.
 * requestCapture stores the callback and view and sets a flag. The next onDrawFrame clears the
 * flag, captures, and calls the callback on the rendering thread.
 */
package com.cyvovel.android.widgets;

import android.graphics.Bitmap;

import com.addlive.view.VideoRenderer;
import com.addlive.view.VideoView;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class FrameCaptureRenderer extends VideoRenderer {
    private VideoView videoView;
    /**
     * volatile because requestCapture sets it on the caller's thread while onDrawFrame reads it on
     * the GL thread.
     */
    private volatile boolean capturePending;
    private FrameCallback callback;

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);

        if (capturePending) {
            capturePending = false;

            Bitmap frame = captureFrame(gl);
            callback.onFrameCaptured(frame);
        }
    }

    public void requestCapture(FrameCallback callback, VideoView videoView) {
        // A second request before the next frame replaces the callback and view, so only the
        // latest callback receives a frame.
        this.callback = callback;
        this.videoView = videoView;
        this.capturePending = true;
    }

    private Bitmap captureFrame(GL10 gl) {
        Bitmap result = null;

        // With no view the result is null, and the callback receives null.
        if (videoView != null) {
            int width = videoView.getWidth();
            int height = videoView.getHeight();
            int[] frame = new int[width * height];
            int[] flippedFrame = new int[width * height];

            IntBuffer buffer = IntBuffer.wrap(frame);
            IntBuffer flippedBuffer = IntBuffer.wrap(flippedFrame);

            gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);

            // glReadPixels returns rows bottom-up, so row r is copied to row height - 1 - r: with
            // height 4, row 0 lands in row 3.
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    flippedBuffer.put(((height - row - 1) * width) + col, frame[row * width + col]);
                }
            }

            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            result.copyPixelsFromBuffer(flippedBuffer);
        }

        return result;
    }

    public interface FrameCallback {
        void onFrameCaptured(Bitmap bitmap);
    }
}
