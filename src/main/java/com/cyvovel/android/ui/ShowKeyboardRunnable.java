package com.cyvovel.android.ui;

import android.view.inputmethod.InputMethodManager;

/**
 * The delayed half of KeyboardTouchListener: a forced keyboard toggle, then focus on the message
 * field.
 */
class ShowKeyboardRunnable implements Runnable {
    final KeyboardTouchListener touchListener;

    ShowKeyboardRunnable(KeyboardTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void run() {
        ((InputMethodManager) this.touchListener.fragment.getActivity().getSystemService("input_method")).toggleSoftInput(2, 0);
        this.touchListener.fragment.messageEditText.requestFocus();
    }
}
