package com.cyvovel.android.ui;

import android.view.View;

/**
 * Back is routed through the activity's normal back handling.
 */
class BackClickListener2 implements View.OnClickListener {
    final ChatFragment fragment;

    BackClickListener2(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.getActivity().onBackPressed();
    }
}
