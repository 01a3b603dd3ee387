package com.cyvovel.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;
import com.cyvovel.android.activity.MainActivity;
import com.cyvovel.android.activity.VideoCallActivity;
import com.cyvovel.android.model.UserReport;
import com.cyvovel.android.model.Message;
import com.cyvovel.android.model.User;
import com.cyvovel.android.model.UserRecencyComparator;
import com.cyvovel.android.widgets.HorizontalViewPager;
import com.cyvovel.android.widgets.PervSlidingMenu;
import com.cyvovel.android.widgets.UserPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Conversations with the people of the datebook, one page each, opened at the person asked for.
 * The field at the bottom writes to the person on screen, and the sliding panel reports that
 * person.
 */
public class ChatFragment extends Fragment {

    UserPagerAdapter pagerAdapter;
    HorizontalViewPager viewPager;
    EditText messageEditText;
    private List<User> users = new ArrayList<User>();
    private ChatBackPressHandler backPressHandler = new ChatBackPressHandler(this);

    public ChatFragment withUserId(long userId) {
        Bundle arguments = new Bundle();
        arguments.putLong("user_id", userId);
        setArguments(arguments);
        return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment, container, false);
        users.addAll(CyvovelApp.getInstance().getDatabase().getDatebookUsers());
        // The same order as the datebook, so a swipe reaches the neighbours of its rows.
        Collections.sort(users, new UserRecencyComparator());
        User chatUser = new User();
        chatUser.setId(getArguments().getLong("user_id"));

        // The pages call getParentFragment, so they live in this fragment's own manager.
        pagerAdapter = new UserPagerAdapter(getChildFragmentManager(), users);
        viewPager = (HorizontalViewPager) view.findViewById(R.id.view_pager);
        viewPager.setScrollEnabled(true);
        viewPager.setScrollLeftEnabled(true);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(users.indexOf(chatUser));

        messageEditText = (EditText) view.findViewById(R.id.message_edit_text);
        messageEditText.setOnTouchListener(new KeyboardTouchListener(this));
        messageEditText.setOnEditorActionListener(new EditorActionListener(this));
        view.findViewById(R.id.submit_button).setOnClickListener(new SubmitClickListener(this));
        view.findViewById(R.id.back_button).setOnClickListener(new ChatBackClickListener(this));
        view.findViewById(R.id.video_button).setOnClickListener(new VideoClickListener(this));
        ((PervSlidingMenu) view.findViewById(R.id.sliding_panel_layout)).setReportListener(new ChatReportListener(this));
        ((MainActivity) getActivity()).addBackPressedListener(backPressHandler);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // startVideo runs with the button disabled; coming back from the call enables it again.
        getView().findViewById(R.id.video_button).setEnabled(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainActivity) getActivity()).removeBackPressedListener(backPressHandler);
    }

    /**
     * Sends the typed text to the person on screen. It is stored and listed at once, before the
     * server answers; empty text is ignored.
     */
    void sendMessage() {
        String text = messageEditText.getText().toString();
        if (!text.isEmpty()) {
            messageEditText.setText("");
            Message message = new Message();
            message.setStatus(1);
            message.setType("chat");
            message.setBody(text);
            message.setSenderId(CyvovelApp.getInstance().getLocalUser().getId());
            message.setRecipientId(users.get(viewPager.getCurrentItem()).getId());
            CyvovelApp.getInstance().getDatabase().saveMessage(message);
            pagerAdapter.getFragmentAt(viewPager.getCurrentItem()).reloadMessages();
            CyvovelApp.getInstance().getApi()
                    .sendMessage(CyvovelApp.getInstance().getLocalUser(), message, true);
        }
    }

    /**
     * Reports the person on screen; the reason is one of ban_reasons.
     */
    void reportUser(String reason) {
        UserReport report = new UserReport();
        report.setUserId(users.get(viewPager.getCurrentItem()).getId());
        report.setComment(reason);
        CyvovelApp.getInstance().getApi().reportUser(CyvovelApp.getInstance().getLocalUser(), report);
    }

    /**
     * Calls the person on screen. With no sessions left, the add fliks dialog opens instead. The
     * activity gets the call's result, request code 42.
     */
    void startVideo() {
        if (CyvovelApp.getInstance().getLocalUser().getFliksCount() == 0) {
            ((MainActivity) getActivity()).showAddFliksDialog();
        } else {
            User user = users.get(viewPager.getCurrentItem());
            Intent intent = new Intent(getActivity(), VideoCallActivity.class);
            intent.putExtra("id", user.getId());
            intent.putExtra("name", user.getName());
            intent.putExtra("age", user.getAge());
            intent.putExtra("avatar_path", user.getAvatarLocalPath());
            intent.putExtra("avatar_url", user.getAvatarUrl());
            getActivity().startActivityForResult(intent, 42);
            getActivity().overridePendingTransition(R.anim.fade_in, 0);
        }
    }
}
