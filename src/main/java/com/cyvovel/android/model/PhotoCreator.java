/*
 * Rebuilds Photo objects from a Parcel for Android's Parcelable machinery: createFromParcel hands
 * the parcel to a fresh Photo, and newArray allocates a typed Photo array.
 */
package com.cyvovel.android.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PhotoCreator implements Parcelable.Creator {
    PhotoCreator() {
    }

    public Photo readPhoto(Parcel parcel) {
        return new Photo().readFromParcel(parcel);
    }

    public Photo[] newPhotoArray(int i) {
        return new Photo[i];
    }

    @Override
    public Object createFromParcel(final Parcel source) {
        return readPhoto(source);
    }

    @Override
    public Object[] newArray(final int size) {
        return newPhotoArray(size);
    }
}
