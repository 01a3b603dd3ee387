/*
 * Leaves the add-fliks dialog for the purchase screen: the optional listener is told the invite
 * step is over, the dialog is dismissed, and the purchase activity is started.
 */
package com.cyvovel.android.ui;

import android.content.Intent;
import android.view.View;

import com.cyvovel.android.activity.PurchaseFliksActivity;

class PurchaseFliksClickListener implements View.OnClickListener {
    final AddFliksDialogFragment fragment;

    PurchaseFliksClickListener(AddFliksDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.listener != null) {
            this.fragment.listener.onInviteCompleted();
        }
        this.fragment.dismiss();
        this.fragment.startActivity(new Intent(this.fragment.getActivity(), PurchaseFliksActivity.class));
    }
}
