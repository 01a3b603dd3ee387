/*
 * Scrolls the settings photo strip fully right, where new cells are appended, when posted after a
 * cell is added.
 */
package com.cyvovel.android.ui;

import android.view.View;

class ScrollToEndRunnable implements Runnable {
    final PhotoCellAdder cell;

    ScrollToEndRunnable(PhotoCellAdder cell) {
        this.cell = cell;
    }

    @Override
    public void run() {
        // Scroll to the last added photo.
        this.cell.parent.fragment.imageScrollView.fullScroll(View.FOCUS_RIGHT);
    }
}
