/*
 * Forwards video button clicks to the owner's startVideoCall, which either asks for fliks or
 * starts a call.
 */
package com.cyvovel.android.ui;

import android.view.View;

class VideoButtonClickListener implements View.OnClickListener {
    final DatebookDetailsFragment owner;

    VideoButtonClickListener(DatebookDetailsFragment owner) {
        this.owner = owner;
    }

    @Override public void onClick(View view) {
        owner.startVideoCall();
    }
}
