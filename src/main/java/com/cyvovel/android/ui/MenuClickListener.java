/*
 * Toggles the main activity's menu on click; the fragment's activity must be MainActivity, because
 * it is cast to it.
 */
package com.cyvovel.android.ui;

import android.view.View;

import com.cyvovel.android.activity.MainActivity;

class MenuClickListener implements View.OnClickListener {
    final NavigationCallbacks fragment;

    MenuClickListener(NavigationCallbacks fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ((MainActivity) fragment.getActivity()).toggleMenu();
    }
}
