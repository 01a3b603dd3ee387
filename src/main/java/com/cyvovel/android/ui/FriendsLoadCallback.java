/*
 * Passes the Facebook friends result into the add-fliks dialog's invite step, and a failure is
 * turned into an empty list so the same path runs.
 */
package com.cyvovel.android.ui;

import com.cyvovel.android.util.FacebookHelper;

import java.util.ArrayList;
import java.util.List;

class FriendsLoadCallback implements FacebookHelper.FriendsListCallback {
    final AddFliksDialogFragment fragment;

    FriendsLoadCallback(AddFliksDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFriendsLoaded(List<String> friendIds) {
        // Skipped once the fragment has no activity, that is, once it is no longer attached.
        if (this.fragment.getActivity() != null) {
            this.fragment.inviteFriends(friendIds);
        }
    }

    @Override
    public void onFailure() {
        if (this.fragment.getActivity() != null) {
            this.fragment.inviteFriends(new ArrayList<String>());
        }
    }
}
