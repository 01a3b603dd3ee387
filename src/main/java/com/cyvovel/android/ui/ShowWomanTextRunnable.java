/*
 * When run, sets the owner's gender text through its textHelper to User.GENDER_FEMALE.
 */
package com.cyvovel.android.ui;

import com.cyvovel.android.model.User;

class ShowWomanTextRunnable implements Runnable {
    final UserDetailsFragment owner;

    ShowWomanTextRunnable(UserDetailsFragment userDetailsFragment) {
        owner = userDetailsFragment;
    }

    @Override public void run() {
        owner.textHelper.setGenderText(User.GENDER_FEMALE);
    }
}
