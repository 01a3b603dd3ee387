/*
 * Confirm button handler for the like info dialog; it sends the like the user first tapped.
 */
package com.cyvovel.android.ui;

import android.view.View;

class LikeConfirmClickListener implements View.OnClickListener {
    final DatebookDetailsFragment owner;

    LikeConfirmClickListener(DatebookDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.sendLike();
    }
}
