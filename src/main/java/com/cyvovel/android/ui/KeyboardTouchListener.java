package com.cyvovel.android.ui;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyvovel.android.R;

class KeyboardTouchListener implements View.OnTouchListener {
    final ChatFragment fragment;

    KeyboardTouchListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The view is much shorter than the screen when the keyboard is already open.
        if (this.fragment.getResources().getDisplayMetrics().heightPixels - this.fragment.getView().getHeight() > this.fragment.getResources().getDimension(R.dimen.max_height_difference)) {
            // Returning false lets the touch reach the view as usual.
            return false;
        }
        // All actions but ACTION_DOWN are consumed with no effect.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        // Show the keyboard once the current page has finished collapsing.
        long delay = this.fragment.pagerAdapter.getFragmentAt(this.fragment.viewPager.getCurrentItem()).collapse();
        // A zero delay shows the keyboard at once.
        if (delay == 0) {
            ((InputMethodManager) this.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            this.fragment.messageEditText.requestFocus();
        } else {
            new Handler().postDelayed(new ShowKeyboardRunnable(this), delay);
        }
        return true;
    }
}
