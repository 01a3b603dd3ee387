/*
 * Forwards every tap to the add-fliks fragment given at construction.
 */
package com.cyvovel.android.ui;

import android.view.View;

/**
 * A tap reloads the invitable friends list.
 */
class InviteConfirmClickListener implements View.OnClickListener {
    final AddFliksDialogFragment fragment;

    InviteConfirmClickListener(AddFliksDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // InviteFriendsClickListener makes the same call once the invite dialog preference is
        // recorded as shown.
        this.fragment.loadInvitableFriends();
    }
}
