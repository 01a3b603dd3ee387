/*
 * Pages datebook detail fragments, one per user, and tracks each created fragment by position
 * until it is destroyed. getItemPosition keeps a page only while the user at the fragment's stored
 * index still equals the user the fragment was built for. Objects that are not MessageListFragment
 * are always reported unchanged.
 */
package com.cyvovel.android.widgets;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.cyvovel.android.model.User;
import com.cyvovel.android.ui.DatebookDetailsFragment;
import com.cyvovel.android.ui.MessageListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserRefreshPagerAdapter extends FragmentStatePagerAdapter {

private List<User> users = new ArrayList<>();

private HashMap<Integer, MessageListFragment> fragments;

public UserRefreshPagerAdapter(FragmentManager fm, List<User> users) {
    super(fm);
    this.users = users;

    fragments = new HashMap<Integer, MessageListFragment>();
}

@Override
public Fragment getItem(int position) {
    MessageListFragment fragment = new DatebookDetailsFragment().create(users.get(position), position);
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
    // Example: users [A, B, C] become [B, C]. A's page at index 0 now faces B and is recreated,
    // and B's page at index 1 faces C and is recreated. C's index 2 is out of range, so the thrown
    // exception also yields POSITION_NONE.
    if (object instanceof MessageListFragment) {
        final MessageListFragment fragment = (MessageListFragment) object;

        try {
            User user = fragment.getUser();
            User userAtIndex = users.get(fragment.getIndex());
            if (!user.equals(userAtIndex)) {
                // the user at this index changed: recreate the page
                return POSITION_NONE;
            }
        } catch (Exception e) {
            return POSITION_NONE;
        }
    }

    // page unchanged
    return POSITION_UNCHANGED;
}

public MessageListFragment getFragmentAt(int position) {
    return fragments.get(position);
}

}
