package com.cyvovel.android.ui;

import android.view.View;

/**
 * A tap reloads the invitable friends list.
 */
class RefreshClickListener2 implements View.OnClickListener {
    final AddFliksDialogFragment fragment;

    RefreshClickListener2(AddFliksDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.loadInvitableFriends();
    }
}
