/*
 * Rebuilds ContactsNameSortModel values from a Parcel for Android's Parcelable mechanism:
 * createFromParcel passes the parcel to the type's Parcel constructor, and newArray allocates a
 * typed array of the requested length.
 */
package com.pelmezo.android.litecloud.localmodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

final class ContactsNameSortModelCreator implements Parcelable.Creator {
    @Override
    @NonNull
    public final Object createFromParcel(@NonNull Parcel in) {
        return fromParcel(in);
    }

    @Override
    @NonNull
    public final Object[] newArray(int size) {
        return createArray(size);
    }

    @NonNull
    private static ContactsNameSortModel fromParcel(@NonNull Parcel in) {
        // The Parcel constructor must read values in the same order they were written.
        return new ContactsNameSortModel(in);
    }

    @NonNull
    private static ContactsNameSortModel[] createArray(int size) {
        return new ContactsNameSortModel[size];
    }
}
