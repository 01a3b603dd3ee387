/*
 * When run, sets the owner's gender text through its textHelper to User.GENDER_MALE.
 */
package com.cyvovel.android.ui;

import com.cyvovel.android.model.User;

class ShowManTextRunnable implements Runnable {
    final UserDetailsFragment owner;

    ShowManTextRunnable(UserDetailsFragment userDetailsFragment) {
        owner = userDetailsFragment;
    }

    @Override public void run() {
        owner.textHelper.setGenderText(User.GENDER_MALE);
    }
}
