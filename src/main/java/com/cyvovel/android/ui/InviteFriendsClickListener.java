/*
 * Starts inviting friends: if the stored preference says the invite explanation was already shown,
 * friends load straight away, otherwise the confirm dialog comes first.
 */
package com.cyvovel.android.ui;

import android.view.View;

import com.cyvovel.android.util.AppPreferences;

class InviteFriendsClickListener implements View.OnClickListener {
    final AddFliksDialogFragment fragment;

    InviteFriendsClickListener(AddFliksDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (AppPreferences.isInviteFriendsDialogShown(this.fragment.getActivity())) {
            this.fragment.loadInvitableFriends();
        } else {
            this.fragment.showInviteConfirmDialog();
        }
    }
}
