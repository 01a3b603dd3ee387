package com.cyvovel.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;
import com.cyvovel.android.model.Message;
import com.cyvovel.android.model.User;
import com.cyvovel.android.widgets.ChatMessageAdapter;
import com.cyvovel.android.widgets.ZoomingImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * One user's page: the user's photo and the conversation with the local user. While the page is
 * resumed it polls for unread messages, and messages from the user are marked read once listed.
 * A tap on the image zooms it over the page; that zoom is the overlay the back key closes.
 */
public abstract class MessageListFragment extends OverlayFragment {

    /**
     * Set by the subclass constructor. It is the ChatMessageAdapter theme: 0 light, 1 dark.
     */
    int theme;

    View rootView;
    View contentView;
    View controlsView;
    ZoomingImageView imageView;
    private ListView listView;

    User user;
    /**
     * The newest video message with a preview image, or null.
     */
    Message message;
    List<Message> messages = new ArrayList<Message>();
    ChatMessageAdapter adapter;

    private boolean expanded;
    private Handler handler = new Handler();
    private RefreshRunnable refreshRunnable = new RefreshRunnable(this);
    private MessageReceiver receiver;

    public MessageListFragment create(User user, int index) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("user", user);
        arguments.putInt("index", index);
        setArguments(arguments);
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = getArguments().getParcelable("user");
    }

    public User getUser() {
        return getArguments().getParcelable("user");
    }

    public int getIndex() {
        return getArguments().getInt("index");
    }

    /**
     * Keeps the inflated root, finds the shared views and lists the stored messages, so subclasses
     * can read every field right after this call.
     */
    protected void setRootView(View rootView) {
        this.rootView = rootView;
        contentView = rootView.findViewById(R.id.content_view);
        controlsView = rootView.findViewById(R.id.controls_view);
        imageView = (ZoomingImageView) rootView.findViewById(R.id.image_view);
        imageView.setOnTouchListener(new TouchDownListener(this));
        listView = (ListView) rootView.findViewById(R.id.message_list);
        loadMessages();
        adapter = new ChatMessageAdapter(getActivity(), user, messages, theme);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new MessageItemClickListener(this));
        ((TextView) rootView.findViewById(R.id.location_text_view)).setText(user.getCity());
    }

    @Override
    public void onResume() {
        super.onResume();
        receiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter("get_unread_messages");
        filter.addAction("send_message");
        LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).registerReceiver(receiver, filter);
        handler.post(refreshRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(refreshRunnable);
        LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).unregisterReceiver(receiver);
    }

    /**
     * Fills messages from the store, newest last with unsent ones after the rest, and picks the
     * newest video message that has a preview image. Returns whether any came in unread.
     */
    private boolean loadMessages() {
        messages.clear();
        messages.addAll(CyvovelApp.getInstance().getDatabase().loadMessages(user.getId()));
        boolean anyServerMessages = false;
        for (Message loaded : messages) {
            // Status 5 marks a message received from the server and not read yet.
            if (loaded.getStatus() == 5) {
                anyServerMessages = true;
            }
            if ("video".equals(loaded.getType()) && loaded.getLocalImagePath() != null) {
                message = loaded;
            }
        }
        return anyServerMessages;
    }

    void reloadMessages() {
        boolean anyServerMessages = loadMessages();
        adapter.notifyDataSetChanged();
        onMessagesLoaded(anyServerMessages);
    }

    /**
     * Reloads the list and, for the page on screen, asks the server for unread messages. It runs
     * again after message_refresh_interval until the page pauses.
     */
    void refresh() {
        reloadMessages();
        if (getUserVisibleHint()) {
            CyvovelApp.getInstance().getApi()
                    .fetchUnreadMessages(CyvovelApp.getInstance().getLocalUser());
        }
        handler.postDelayed(refreshRunnable, getResources().getInteger(R.integer.message_refresh_interval));
    }

    /**
     * On the page on screen, messages the user sent that are now listed are marked read.
     */
    protected void onMessagesLoaded(boolean anyServerMessages) {
        if (anyServerMessages && getUserVisibleHint()) {
            CyvovelApp.getInstance().getDatabase().updateMessageStatus(user.getId());
        }
    }

    /**
     * Runs before the keyboard opens. The zoomed image closes first; the return is how long that
     * takes, 0 if nothing was zoomed.
     */
    public long hideFieldsDelay() {
        return collapse();
    }

    /**
     * Called once the keyboard is hidden and the fields show again.
     */
    protected void onFieldsShown() {
    }

    protected void hideKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        onFieldsShown();
    }

    public boolean isCollapsed() {
        return !expanded;
    }

    /**
     * Shrinks the zoomed image back and returns the animation time, or 0 when nothing is zoomed.
     */
    public long collapse() {
        if (isCollapsed()) {
            return 0;
        }
        expanded = false;
        imageView.resetZoom(new ZoomResetEndListener(this));
        return imageView.getZoomAnimationDuration();
    }

    @Override
    public boolean isOpen() {
        return !isCollapsed();
    }

    @Override
    public void close() {
        collapse();
    }

    /**
     * A tap on the image zooms it to the whole page, and the next tap shrinks it back.
     */
    void onTouchDown() {
        if (isCollapsed()) {
            expanded = true;
            imageView.zoomTo(rootView.getWidth(), rootView.getHeight(), new ZoomInEndListener(this));
        } else {
            collapse();
        }
    }

    void onZoomInEnd() {
        listView.setVisibility(View.INVISIBLE);
    }

    void onZoomResetEnd() {
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * A chat message that failed to send is sent again. It keeps its id, so its row is updated.
     */
    void resendChatMessage(Message message) {
        CyvovelApp.getInstance().getApi()
                .sendMessage(CyvovelApp.getInstance().getLocalUser(), message, true);
    }

    /**
     * A video message that failed to send is uploaded again.
     */
    void resendVideoMessage(Message message) {
        CyvovelApp.getInstance().getApi().uploadVideo(message);
    }

    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadMessages();
        }
    }
}
