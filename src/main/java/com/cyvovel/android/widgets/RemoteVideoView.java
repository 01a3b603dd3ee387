/*
 * Video view that routes rendering through a FrameCaptureRenderer so frames can be handed to a
 * callback. setRenderer installs a new FrameCaptureRenderer whatever renderer is passed in. The
 * constructors write the current frameRenderer into the parent's private renderer field by
 * reflection.
 */
package com.cyvovel.android.widgets;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.addlive.view.VideoView;

import java.lang.reflect.Field;

public class RemoteVideoView extends VideoView {

	private FrameCaptureRenderer frameRenderer;

	public RemoteVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
        // Overwrite the parent's private renderer field
        try {
            Field renderer = getClass().getSuperclass().getDeclaredField("renderer");
            renderer.setAccessible(true);
            // frameRenderer has no initializer, so a value set by setRenderer during super() is
            // still present here; any reflection failure is only printed.
            renderer.set(this, frameRenderer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public RemoteVideoView(Context context) {
		super(context);
        // Overwrite the parent's private renderer field
        try {
            Field renderer = getClass().getSuperclass().getDeclaredField("renderer");
            renderer.setAccessible(true);
            renderer.set(this, frameRenderer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	@Override
	public void setRenderer(GLSurfaceView.Renderer renderer) {
		frameRenderer = new FrameCaptureRenderer();
		super.setRenderer(frameRenderer);
	}

	public void setFrameListener(FrameCaptureRenderer.FrameCallback frameListener) {
		// Requires setRenderer to have run first, since frameRenderer is created there.
		frameRenderer.requestCapture(frameListener, this);
	}
}
