/*
 * Handles a like tap: the first tap ever, tracked by a stored preference set before the dialog
 * opens, shows the like info dialog instead, and later taps send the like directly.
 */
package com.cyvovel.android.ui;

import android.view.View;

import com.cyvovel.android.util.AppPreferences;

class LikeButtonClickListener implements View.OnClickListener {
    final DatebookDetailsFragment owner;

    LikeButtonClickListener(DatebookDetailsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (!AppPreferences.isLikeInfoShown(owner.getActivity())) {
            AppPreferences.setLikeInfoShown(owner.getActivity(), true);
            owner.showLikeDialog();
        }
        else {
            owner.sendLike();
        }

    }
}
