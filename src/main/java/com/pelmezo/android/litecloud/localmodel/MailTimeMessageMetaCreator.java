/*
 * Rebuilds MailTimeMessageMeta values from a Parcel for Android's Parcelable mechanism:
 * createFromParcel calls the meta's Parcel constructor, and newArray allocates a typed array; the
 * meta's CREATOR field holds an instance.
 */
package com.pelmezo.android.litecloud.localmodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

final class MailTimeMessageMetaCreator implements Parcelable.Creator {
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
    private static MailTimeMessageMeta fromParcel(@NonNull Parcel in) {
        // The Parcel constructor reads fields in the order writeToParcel writes them.
        return new MailTimeMessageMeta(in);
    }

    @NonNull
    private static MailTimeMessageMeta[] createArray(int size) {
        return new MailTimeMessageMeta[size];
    }
}
