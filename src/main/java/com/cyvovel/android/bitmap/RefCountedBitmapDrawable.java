/*
 * Counts how often this drawable is shown and recycles its bitmap once the display and hold counts
 * are both zero, but only after it has been shown at least once.
 */
package com.cyvovel.android.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class RefCountedBitmapDrawable extends BitmapDrawable {

    private int holdCount;
    private int displayCount;
    private boolean recyclePending;

    public void setInUse(boolean inUse) {
        synchronized (this) {
            if (inUse) {
                displayCount++;
                recyclePending = true;
            } else {
                displayCount--;
            }
        }

        // Called after the lock block; it takes the same lock again. With two setInUse(true) calls
        // then two setInUse(false) calls, displayCount goes 1, 2, 1, 0 and only the last call
        // recycles.
        recycleIfUnused();
    }

    // Recycles the bitmap once it is neither held nor displayed any more.
    private synchronized void recycleIfUnused() {
        if (holdCount <= 0 && displayCount <= 0 && recyclePending
                && isBitmapAvailable()) {
            getBitmap().recycle();
        }
    }

    private synchronized boolean isBitmapAvailable() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }

}
