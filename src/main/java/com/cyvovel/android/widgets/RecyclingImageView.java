package com.cyvovel.android.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyvovel.android.bitmap.RefCountedBitmapDrawable;

/**
 * An {@link ImageView} that tells each {@link RefCountedBitmapDrawable} it shows, also inside a
 * {@link LayerDrawable}, when it starts and stops being displayed, through
 * {@link RefCountedBitmapDrawable#setInUse(boolean)}.
 */
public class RecyclingImageView extends ImageView {

    /**
     * The constructors only pass their arguments through to ImageView.
     */
    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @see android.view.View#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
        // This has been detached from Window, so clear the drawable
        setImageDrawable(null);

        // Runs after the drawable is cleared, so the old drawable is already marked as not in use
        // when the view leaves the window.
        super.onDetachedFromWindow();
    }

    /**
     * Sets the drawable, marks it as in use and marks the previous drawable as no longer in use.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        // Keep hold of previous Drawable
        final Drawable previousDrawable = getDrawable();

        // Call super to set new Drawable
        super.setImageDrawable(drawable);

        // Notify new Drawable it is being displayed
        setDrawableInUse(drawable, true);

        // Notify old Drawable it is no longer being displayed
        setDrawableInUse(previousDrawable, false);
    }

    /**
     * @param inUse whether the drawable is being displayed; passed on to
     *              {@link RefCountedBitmapDrawable#setInUse(boolean)}
     */
    private static void setDrawableInUse(Drawable drawable, boolean inUse) {
        // Any other drawable type, and null, is left untouched.
        if (drawable instanceof RefCountedBitmapDrawable) {
            // Mark as in use or not
            ((RefCountedBitmapDrawable) drawable).setInUse(inUse);
        } else if (drawable instanceof LayerDrawable) {
            // Recursively go through each layer of the drawable
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            // The recursion reaches RefCountedBitmapDrawables inside nested LayerDrawables at any
            // depth.
            final int layerCount = layerDrawable.getNumberOfLayers();
            for (int i = 0; i < layerCount; i++) {
                setDrawableInUse(layerDrawable.getDrawable(i), inUse);
            }
        }
    }

}
