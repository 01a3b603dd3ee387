/*
 * While the menu is closed, a finger down opens it and every touch is consumed. While the menu is
 * open, the listener returns false, so touches pass on to the view.
 */
package com.cyvovel.android.ui;

import android.view.MotionEvent;
import android.view.View;

import com.cyvovel.android.activity.MainActivity;

class MenuTouchListener implements View.OnTouchListener {
    final NavigationCallbacks fragment;

    MenuTouchListener(NavigationCallbacks fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean result;
        if (!fragment.menuOpen && (motionEvent.getAction() == MotionEvent.ACTION_DOWN)) {
            ((MainActivity) fragment.getActivity()).openMenu();
            result = true;
        }
        else {
            result = !fragment.menuOpen;
        }

        return result;
    }
}
