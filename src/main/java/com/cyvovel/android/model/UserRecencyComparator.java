/*
 * Sorts users by the time of the last element in each message list, oldest first. Users with no
 * messages go after those that have some. It is a raw Comparator, so every compared object must be
 * a User.
 */
package com.cyvovel.android.model;

import java.util.Comparator;

public class UserRecencyComparator implements Comparator {

    @Override
    public int compare(Object object1, Object object2) {
        User user1 = (User) object1;
        User user2 = (User) object2;
        return compareByLastMessage(user1, user2);
    }

    public int compareByLastMessage(User user1, User user2) {
        if (user1.getMessages() == null || user1.getMessages().size() == 0) {
            // Two users without messages compare equal.
            return user2.getMessages() == null || user2.getMessages().size() == 0 ? 0 : 1;
        }
        if (user2.getMessages() == null || user2.getMessages().size() == 0) {
            return -1;
        }
        Message lastMessageUser1 = user1.getMessages().get(user1.getMessages().size() - 1);
        Message lastMessageUser2 = user2.getMessages().get(user2.getMessages().size() - 1);

        return lastMessageUser1.getTime().compareTo(lastMessageUser2.getTime());
    }

}
