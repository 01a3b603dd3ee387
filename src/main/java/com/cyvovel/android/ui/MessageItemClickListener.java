package com.cyvovel.android.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvovel.android.activity.VideoPlaybackActivity;
import com.cyvovel.android.model.Message;

/**
 * Status 3 messages open inside the fragment when their type is chat or video. For other
 * statuses, only video starts playback, passing both the remote URL and the local path. Any other
 * type does nothing.
 */
class MessageItemClickListener implements AdapterView.OnItemClickListener {
    final MessageListFragment fragment;

    MessageItemClickListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long itemId) {
        Message message = fragment.adapter.getItem(position);
        if (message.getStatus() == 3) {
            if (message.getType().equals("chat"))
                fragment.resendChatMessage(message);
            else if (message.getType().equals("video"))
                fragment.resendVideoMessage(message);
        } else {
            if (message.getType().equals("video")) {
                Intent intent = new Intent(fragment.getActivity(),
                        VideoPlaybackActivity.class);
                intent.putExtra("remote_video_url",
                        message.getVideoUrl());
                intent.putExtra("local_video_path",
                        message.getLocalVideoPath());
                fragment.startActivity(intent);
            }
        }
    }
}
