/*
 * Rebuilds EnvelopeContacts values from a Parcel for Android's Parcelable mechanism:
 * createFromParcel passes the parcel to the type's Parcel constructor, and newArray allocates a
 * typed array of the requested length.
 */
package com.pelmezo.android.litecloud.localmodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

final class EnvelopeContactsCreator implements Parcelable.Creator {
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
    private static EnvelopeContacts fromParcel(@NonNull Parcel in) {
        // Reached from MailTimeMessageMeta's Parcel constructor through readParcelable.
        return new EnvelopeContacts(in);
    }

    @NonNull
    private static EnvelopeContacts[] createArray(int size) {
        return new EnvelopeContacts[size];
    }
}
