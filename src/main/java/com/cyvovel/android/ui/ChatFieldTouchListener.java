/*
 * Handles touches on the chat text field of DatebookDetailsFragment. The touch is handled here
 * only while the screen height minus the fragment view's height is no more than the
 * max_height_difference dimension. In that case a press hides the surrounding fields and then
 * focuses the field with the keyboard forced up, at once or after hideFieldsDelay's delay.
 */
package com.cyvovel.android.ui;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyvovel.android.R;

class ChatFieldTouchListener implements View.OnTouchListener {
    final DatebookDetailsFragment owner;

    ChatFieldTouchListener(DatebookDetailsFragment owner) {
        this.owner = owner;
    }

    @Override public boolean onTouch(View v, MotionEvent event) {

        // Example: a 1920 pixel screen with an 1800 pixel view gives 120. With a dimension of 150
        // the touch is handled here. A gap above 150 returns false and leaves the touch to the
        // field's own handling.
        if (!(owner.getResources().getDisplayMetrics().heightPixels - owner.getView().getHeight() >
                owner.getResources().getDimension(R.dimen.max_height_difference))) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Hide the other views before showing the keyboard.
                long delay = owner.hideFieldsDelay();
                if (delay == 0) {
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) owner.getActivity().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    owner.chatEditText.requestFocus();
                } else {
                    // The delayed runnable receives this listener, through which it can reach the
                    // owner and its chatEditText.
                    new Handler().postDelayed(new FocusKeyboardRunnable(this), delay);
                }
            }

            // Every action in this branch is consumed, not only ACTION_DOWN.
            return true;
        }
        return false;
    }
}
