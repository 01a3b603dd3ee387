/*
 * Forces the soft keyboard open, then moves focus to the chat field of the fragment that owns the
 * touch listener. It needs that fragment to be attached to an activity, since it gets the input
 * method service through it.
 */
package com.cyvovel.android.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class FocusKeyboardRunnable implements Runnable {
    final ChatFieldTouchListener touchListener;

    FocusKeyboardRunnable(ChatFieldTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void run() {
        InputMethodManager mgr = (InputMethodManager) touchListener.owner.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        touchListener.owner.chatEditText.requestFocus();
    }
}
