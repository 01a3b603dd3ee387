package com.cyvovel.android.ui;

import com.cyvovel.android.util.FacebookHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A failed load shows an empty friend list rather than an error. Both paths do nothing once the
 * fragment is detached.
 */
class SelectionCallback implements FacebookHelper.FriendsListCallback {
    final AddFliksDialogFragment fragment;

    SelectionCallback(AddFliksDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFriendsLoaded(List<String> friendIds) {
        if (this.fragment.getActivity() != null) {
            this.fragment.showFriends(friendIds);
        }
    }

    @Override
    public void onFailure() {
        if (this.fragment.getActivity() != null) {
            this.fragment.showFriends(new ArrayList<String>());
        }
    }
}
