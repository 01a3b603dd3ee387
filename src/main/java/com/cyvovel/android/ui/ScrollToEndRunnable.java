package com.cyvovel.android.ui;

/**
 * Posted after a cell is added, so the strip shows the newest photo.
 */
class ScrollToEndRunnable implements Runnable {
    final PhotoCellAdder cell;

    ScrollToEndRunnable(PhotoCellAdder cell) {
        this.cell = cell;
    }

    @Override
    public void run() {
        // 66 is View.FOCUS_RIGHT: scroll to the last added photo.
        this.cell.parent.fragment.imageScrollView.fullScroll(66);
    }
}
