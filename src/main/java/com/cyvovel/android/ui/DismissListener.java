/*
 * Clears the navigation fragment's activeDialog field when a dialog is dismissed, so the fragment
 * no longer holds the closed dialog.
 */
package com.cyvovel.android.ui;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final NavigationCallbacks fragment;

    DismissListener(NavigationCallbacks fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        fragment.activeDialog = null;
    }
}
