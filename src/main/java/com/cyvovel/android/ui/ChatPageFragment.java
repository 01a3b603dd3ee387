/*
 * Shows one chat message as a read-only page by reusing the detail layout of the message-list
 * fragment, with the content area hidden, the controls and like button removed, and a fixed
 * background colour behind the location text.
 */
package com.cyvovel.android.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvovel.android.R;
import com.cyvovel.android.image.ImageLoader;

import java.io.File;

public class ChatPageFragment extends MessageListFragment {

    public ChatPageFragment() {
        this.theme = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRootView(inflater.inflate(R.layout.datebook_details_fragment, container, false));
        // The image is loaded only when a message is set, using both its remote URL and its local
        // file path.
        if (message != null) {
            imageView.setVisibility(View.VISIBLE);
            // Both resize arguments are the same dimension resource, so the image is requested
            // square.
            ImageLoader.with(getActivity()).load(message.getImageUrl()).fromFile(new File(message.getLocalImagePath())).resize(R.dimen.chat_image_width, R.dimen.chat_image_width).into(imageView).start();
        }
        contentView.setBackgroundColor(getResources().getColor(R.color.main_grey));
        // INVISIBLE keeps the content area's space in the layout, while GONE below takes the
        // controls out of layout entirely.
        contentView.setVisibility(View.INVISIBLE);
        controlsView.setVisibility(View.GONE);
        rootView.findViewById(R.id.like_button).setVisibility(View.GONE);
        TextView locationTextView = (TextView) rootView.findViewById(R.id.location_text_view);
        // Colors are packed ARGB ints.
        locationTextView.setBackgroundColor(-214748365);
        locationTextView.setTextColor(Color.WHITE);
        return rootView;
    }
}
