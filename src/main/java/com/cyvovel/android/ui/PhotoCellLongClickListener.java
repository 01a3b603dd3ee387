/*
 * Toggles a cell's delete button on a long press, with a 100 ms vibration as feedback.
 */
package com.cyvovel.android.ui;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

class PhotoCellLongClickListener implements View.OnLongClickListener {
    final PhotoCellAdder cell;
    final View deleteButton;

    PhotoCellLongClickListener(PhotoCellAdder cell, View deleteButton) {
        this.cell = cell;
        this.deleteButton = deleteButton;
    }

    @Override
    public boolean onLongClick(View v) {
        ((Vibrator) this.cell.parent.fragment.getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
        if (this.deleteButton.getVisibility() == View.VISIBLE) {
            this.deleteButton.setVisibility(View.GONE);
        } else {
            this.deleteButton.setVisibility(View.VISIBLE);
        }
        // Returning true consumes the long press, so no ordinary click fires after it.
        return true;
    }
}
