/*
 * Answers an incoming poll call on click. With zero fliks it shows the purchase dialog instead.
 * Otherwise, if a caller is set, it starts the video call activity with the caller's id, name,
 * age, avatar path and URL plus the room id, fades it in, and reports the answer through the app
 * API. The poll is refreshed whether or not a caller was present.
 */
package com.cyvovel.android.ui;

import android.content.Intent;
import android.view.View;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;
import com.cyvovel.android.activity.MainActivity;
import com.cyvovel.android.activity.VideoCallActivity;

class VideoCallClickListener implements View.OnClickListener {
    final PollFragment fragment;

    VideoCallClickListener(PollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (CyvovelApp.getInstance().getLocalUser().getFliksCount() == 0) {
            ((MainActivity) fragment.getActivity()).showPurchaseDialog();

        }
        else {
            if (fragment.caller != null) {
                Intent intent = new Intent(fragment.getActivity(), VideoCallActivity.class);
                intent.putExtra("id", fragment.caller.getId());
                intent.putExtra("name", fragment.caller.getName());
                intent.putExtra("age", fragment.caller.getAge());
                intent.putExtra("avatar_path", fragment.caller.getAvatarLocalPath());
                intent.putExtra("avatar_url", fragment.caller.getAvatarUrl());
                intent.putExtra("room_id", fragment.roomId);
                // Started from the activity, so the result for request code 42 is delivered to the
                // activity's onActivityResult, not to the fragment.
                fragment.getActivity().startActivityForResult(intent, 42);
                fragment.getActivity().overridePendingTransition(R.anim.fade_in, 0);
                CyvovelApp.getInstance().getApi().answerCall(CyvovelApp.getInstance().getLocalUser(), fragment.roomId);
            }
            fragment.refresh();
        }
    }
}
