// Stand-in for the AddLive video platform SDK (com.addlive), which cannot be had: only the members the app calls.
package com.addlive.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the video of one sink. No GL thread runs: while started, the renderer is asked for a
 * frame 15 times a second on the main thread, with a GL10 whose calls do nothing.
 */
public class VideoView extends GLSurfaceView {
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class[]{GL10.class}, (proxy, method, args) -> null);

    private VideoRenderer renderer;
    private String sinkId = "";
    private final Handler frameHandler = new Handler(Looper.getMainLooper());
    private final Runnable frameTick = new Runnable() {
        @Override
        public void run() {
            renderer.onDrawFrame(GL);
            frameHandler.postDelayed(this, 1000 / 15);
        }
    };

    public VideoView(Context context) {
        super(context);
        setRenderer(new VideoRenderer());
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRenderer(new VideoRenderer());
    }

    @Override
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = (VideoRenderer) renderer;
    }

    public String getSinkId() {
        return sinkId;
    }

    public void setSinkId(String sinkId) {
        this.sinkId = sinkId;
    }

    public void start() {
        frameHandler.removeCallbacks(frameTick);
        frameHandler.postDelayed(frameTick, 1000 / 15);
    }

    public void stop() {
        frameHandler.removeCallbacks(frameTick);
    }

    public void resolutionChanged(int width, int height) {
    }
}
