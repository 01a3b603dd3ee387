package com.cyvovel.android.ui;

import android.view.View;

/**
 * The call is skipped before the refresh, so the refresh does not show it again.
 */
class SkipCallClickListener implements View.OnClickListener {
    final PollFragment fragment;

    SkipCallClickListener(PollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.skipCall();
        fragment.refresh();
    }
}
