/*
 * Rebuilds User objects from a Parcel for Android's Parcelable machinery: createFromParcel hands
 * the parcel to a fresh User, and newArray allocates a typed User array.
 */
package com.cyvovel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class UserCreator implements Parcelable.Creator {
    UserCreator() {
    }

    public User readUser(Parcel source) {
        return new User().readFromParcel(source);
    }

    public User[] newUserArray(int size) {
        return new User[size];
    }

    @Override
    public Object createFromParcel(final Parcel source) {
        return readUser(source);
    }

    @Override
    public Object[] newArray(final int size) {
        return newUserArray(size);
    }
}
