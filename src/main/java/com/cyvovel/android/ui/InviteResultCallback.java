/*
 * Handles the result of the Facebook invite dialog: the invited ids are kept on the fragment and
 * reported to the app's API, and any error message is shown in a system dialog.
 */
package com.cyvovel.android.ui;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.util.FacebookHelper;

import java.util.List;

class InviteResultCallback implements FacebookHelper.InviteCallback {
    final AddFliksDialogFragment fragment;

    InviteResultCallback(AddFliksDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInvited(List<String> invitedIds) {
        this.fragment.facebookFriendIds = invitedIds;
        // An empty result is still stored but sends no API request.
        if (invitedIds.size() > 0) {
            CyvovelApp.getInstance().getApi().sendInvites(this.fragment.currentUser, invitedIds);
        }
    }

    @Override
    public void onError(String errorMessage) {
        if (errorMessage != null) {
            new SystemDialogFragment.DialogBuilder(this.fragment.getActivity()).setMessageText(errorMessage).show();
        }
    }
}
