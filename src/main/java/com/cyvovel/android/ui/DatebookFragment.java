package com.cyvovel.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.R;
import com.cyvovel.android.activity.MainActivity;
import com.cyvovel.android.model.User;
import com.cyvovel.android.model.UserRecencyComparator;
import com.cyvovel.android.widgets.DatebookAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The datebook: one row per person the local user met. A row opens the chat with that person and
 * a long press offers to remove the person. The header opens the settings, a long press on it the
 * hidden environment menu.
 */
public class DatebookFragment extends Fragment implements DatebookAdapter.OnDeleteListener {

    DatebookAdapter adapter;
    private List<User> users = new ArrayList<User>();
    private UsersReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.datebook_fragment, container, false);
        view.findViewById(R.id.datebook_header).setOnClickListener(new ShowMenuClickListener(this));
        view.findViewById(R.id.datebook_header).setOnLongClickListener(new ShowHiddenMenuLongClickListener(this));
        view.findViewById(R.id.refresh_button).setOnClickListener(new RefreshClickListener(this));

        adapter = new DatebookAdapter(getActivity(), users);
        // Rows are placed from the anchor, so it is set before the list makes any row.
        adapter.setAnchorView(view.findViewById(R.id.datebook_anchor));
        adapter.setListener(this);
        ListView listView = (ListView) view.findViewById(R.id.datebook_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new UserItemClickListener(this));
        listView.setOnItemLongClickListener(new UserItemLongClickListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        receiver = new UsersReceiver();
        LocalBroadcastManager.getInstance(CyvovelApp.getInstance())
                .registerReceiver(receiver, new IntentFilter("get_unread_messages"));
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(CyvovelApp.getInstance()).unregisterReceiver(receiver);
    }

    /**
     * Lists the stored datebook and asks the server for unread messages. Their senders join the
     * datebook, and the list is loaded again when the answer is in.
     */
    void refresh() {
        loadUsers();
        CyvovelApp.getInstance().getApi()
                .fetchUnreadMessages(CyvovelApp.getInstance().getLocalUser());
    }

    @SuppressWarnings("unchecked")
    private void loadUsers() {
        users.clear();
        users.addAll(CyvovelApp.getInstance().getDatabase().getDatebookUsers());
        Collections.sort(users, new UserRecencyComparator());
        adapter.notifyDataSetChanged();
    }

    void showChat(User user) {
        ((MainActivity) getActivity()).showChat(user.getId());
    }

    /**
     * Marks the person's row, which then shows the delete button.
     */
    void showUserOptions(User user) {
        adapter.setSelectedUser(user);
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes the person here and on the server.
     */
    @Override
    public void onDelete(User user) {
        CyvovelApp.getInstance().getDatabase().deleteMatch(user.getId());
        CyvovelApp.getInstance().getApi()
                .removeFromDatebook(CyvovelApp.getInstance().getLocalUser(), user.getId(), false);
        adapter.setSelectedUser(null);
        adapter.remove(user);
    }

    private class UsersReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadUsers();
        }
    }
}
