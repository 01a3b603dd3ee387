/*
 * Pages chat fragments, one per user. It creates a fresh ChatPageFragment for each requested
 * position and records it by position until the pager destroys it. getItemPosition always returns
 * POSITION_NONE, so each data-set change rebuilds every page.
 */
package com.cyvovel.android.widgets;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.cyvovel.android.model.User;
import com.cyvovel.android.ui.ChatPageFragment;
import com.cyvovel.android.ui.MessageListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserPagerAdapter extends FragmentStatePagerAdapter {

    private List<User> users = new ArrayList<>();

    /**
     * Keyed by position; getFragmentAt returns null for any position whose page has not been
     * created or has been destroyed.
     */
    private HashMap<Integer, MessageListFragment> fragments;

    public UserPagerAdapter(FragmentManager fm, List<User> users) {
        super(fm);
        this.users = users;

        fragments = new HashMap<Integer, MessageListFragment>();
    }

    @Override
    public Fragment getItem(int position) {
        // users.get throws if position is outside the list.
        MessageListFragment fragment = new ChatPageFragment().create(users.get(position), position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // always recreate the pages
        return POSITION_NONE;
    }

    public MessageListFragment getFragmentAt(int position) {
        return fragments.get(position);
    }

}
