/*
 * Forces the soft keyboard open and focuses the chat input, and the keyboard touch listener posts
 * it to run after the current page's collapse delay.
 */
package com.cyvovel.android.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    final KeyboardTouchListener touchListener;

    ShowKeyboardRunnable(KeyboardTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void run() {
        ((InputMethodManager) this.touchListener.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        this.touchListener.fragment.messageEditText.requestFocus();
    }
}
