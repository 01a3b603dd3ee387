/*
 * Toggles the main activity's menu on each finger down, closing it if the fragment marks it open
 * and opening it otherwise. Only that down event is consumed; moves, ups and all other actions
 * return false.
 */
package com.cyvovel.android.ui;

import android.view.MotionEvent;
import android.view.View;

import com.cyvovel.android.activity.MainActivity;

class ToggleMenuTouchListener implements View.OnTouchListener {
    final NavigationCallbacks fragment;

    ToggleMenuTouchListener(NavigationCallbacks fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean result = false;
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            result = true;
            if (fragment.menuOpen) {
                ((MainActivity) fragment.getActivity()).closeMenu();
            }
            else {
                ((MainActivity) fragment.getActivity()).openMenu();
            }
        }
        return result;
    }
}
