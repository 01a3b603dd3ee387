/*
 * Implements the untyped Parcelable.Creator by delegating to typed helpers that rebuild a Message
 * through Message.readFromParcel and allocate Message arrays.
 */
package com.cyvovel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageCreator implements Parcelable.Creator {
    public Message readMessage(Parcel source) {
        return new Message().readFromParcel(source);
    }

    public Message[] newMessageArray(int size) {
        return new Message[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readMessage(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newMessageArray(i);
    }
}
