/*
 * Sends a tap on the chat's back control through the activity's normal back-press handling.
 */
package com.cyvovel.android.ui;

import android.view.View;

class ChatBackClickListener implements View.OnClickListener {
    final ChatFragment fragment;

    ChatBackClickListener(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.getActivity().onBackPressed();
    }
}
