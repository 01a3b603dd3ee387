package com.cyvovel.android.ui;

import android.view.View;

/**
 * The match is cleared before the refresh, so the refresh does not show it again.
 */
class ClickAndRefreshListener implements View.OnClickListener {
    final PollFragment fragment;

    ClickAndRefreshListener(PollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.clearMatch();
        fragment.refresh();
    }
}
