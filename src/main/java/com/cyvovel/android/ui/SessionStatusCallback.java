/*
 * Reacts to Facebook session changes for the add-fliks dialog: once the session is open and has
 * the friends permissions, it asks the fragment to fetch friends, passing a new empty list. Closed
 * sessions, missing permissions and the exception argument are ignored.
 */
package com.cyvovel.android.ui;

import com.facebook.Session;
import com.facebook.SessionState;
import com.cyvovel.android.util.FacebookHelper;

import java.util.ArrayList;

// Session status callback
class SessionStatusCallback implements Session.StatusCallback {
    final AddFliksDialogFragment fragment;

    SessionStatusCallback(AddFliksDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        if (session != null && session.isOpened()) {
            // check user accepted permissions
            if (FacebookHelper.hasPermissions(session, FacebookHelper.friendsPermissions)) {
                fragment.fetchFriends(new ArrayList<String>());
            }
        }
    }
}
