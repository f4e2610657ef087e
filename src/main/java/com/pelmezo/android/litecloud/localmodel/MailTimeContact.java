/*
 * Represents one email participant: a display name, a lowercased address, the owning account's
 * address, three int flags and avatar data. It can be built by parsing a header-style string (a
 * name followed by an angle-bracketed address), from stored field values, or from a Parcel. It is
 * written to a Parcel in the order the Parcel constructor reads. Equality and hashing use only the
 * email, which lets lists and sets of contacts drop duplicates by address.
 */
package com.pelmezo.android.litecloud.localmodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.common.base.Joiner;
import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.events.MailUtils;

import java.io.UnsupportedEncodingException;

import javax.mail.internet.MimeUtility;

public class MailTimeContact implements Parcelable {
    public final String mName;
    public final String mEmail;
    public final String ownerEmail;
    public final int isFavorite;
    public final int isRecent;
    public final int isImportant;
    /**
     * Unlike the final fields above, the background and avatar fields can change after
     * construction.
     */
    public int mDefaultBackgroundId;
    public String avatarUri;
    public boolean hasAvatar;

    /**
     * Field order must match writeToParcel exactly; hasAvatar is stored as one byte, where nonzero
     * means true.
     */
    public MailTimeContact(@NonNull Parcel in) {
        mName = in.readString();
        mEmail = in.readString();
        hasAvatar = in.readByte() != 0;
        mDefaultBackgroundId = in.readInt();
        ownerEmail = in.readString();
        isFavorite = in.readInt();
        isRecent = in.readInt();
        isImportant = in.readInt();
        avatarUri = in.readString();
    }

    public static final Creator<MailTimeContact> CREATOR = new Creator<MailTimeContact>() {
        @Override
        public MailTimeContact createFromParcel(@NonNull Parcel in) {
            return new MailTimeContact(in);
        }

        @Override
        public MailTimeContact[] newArray(int size) {
            return new MailTimeContact[size];
        }
    };

    public MailTimeContact(String mailTimeAddress, String ownerEmail, int DefaultBackgroundId) {
        String[] split = mailTimeAddress.split(" +");
        this.mEmail = split[split.length - 1].replace("<", "").replace(">", "").toLowerCase();
        String[] tempNAme = new String[split.length - 1];
        for (int i = 0; i < split.length - 1; i++) {
            tempNAme[i] = split[i];
        }
        String name = Joiner.on(" ").join(tempNAme);
        try {
            name = MailUtils.displayName(MimeUtility.decodeText(name), mEmail);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        this.mName = name;
        this.mDefaultBackgroundId = DefaultBackgroundId;
        this.ownerEmail = ownerEmail;
        this.isFavorite = 0;
        this.isRecent = 0;
        this.isImportant = 0;
        // Addresses reported as no-reply get an avatar URL built from the domain after the "@";
        // all others start with no avatar and an empty URI.
        boolean isNoReplyAddress = MailUtils.isNoReplyAddress(mEmail);
        if (isNoReplyAddress) {
            this.hasAvatar = true;
            this.avatarUri = "https://logo.clearbit.com/" + mEmail.split("@")[1];
        } else {
            this.hasAvatar = false;
            this.avatarUri = "";
        }
    }

    public MailTimeContact(@NonNull String mName, @NonNull String mEmail, String ownerEmail, int isFavorite, int isRecent, int isImportant, int DefaultBackgroundId, boolean hasAvatar, String avatarUri) throws UnsupportedEncodingException {
        // TextUtils.isEmpty also treats null as empty, so a missing name skips MIME decoding and
        // displayName gets "" with the email. A decode failure propagates to the caller.
        if (!TextUtils.isEmpty(mName)) {
            this.mName = MailUtils.displayName(MimeUtility.decodeText(mName), mEmail);
        } else {
            this.mName = MailUtils.displayName("", mEmail);
        }
        this.mEmail = mEmail.toLowerCase();
        this.mDefaultBackgroundId = DefaultBackgroundId;
        this.ownerEmail = ownerEmail;
        this.isFavorite = isFavorite;
        this.isRecent = isRecent;
        this.isImportant = isImportant;
        this.hasAvatar = hasAvatar;
        this.avatarUri = avatarUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mEmail);
        dest.writeByte((byte) (hasAvatar ? 1 : 0));
        dest.writeInt(mDefaultBackgroundId);
        dest.writeString(ownerEmail);
        dest.writeInt(isFavorite);
        dest.writeInt(isRecent);
        dest.writeInt(isImportant);
        dest.writeString(avatarUri);
    }

    private String getName() {
        return mName;
    }

    private String getEmail() {
        return mEmail;
    }

    /**
     * Compares against the email of the application service's selected account, exactly and
     * case-sensitively.
     */
    private boolean isCurrentAccount() {
        return TextUtils.equals(MailTimeApplication.getInstance().service.getSelectedAccount().email, this.mEmail);
    }

    public final String toDisplayString() {
        return String.format("%1$s <%2$s>", this.mName, this.mEmail);
    }

    private boolean getHasAvatar() {
        return hasAvatar;
    }

    private String getAvatarUri() {
        return avatarUri;
    }

    private int getDefaultBackgroundId() {
        return mDefaultBackgroundId;
    }

    private int getIsImportant() {
        return isImportant;
    }

    private int getIsFavorite() {
        return isFavorite;
    }

    private int getIsRecent() {
        return isRecent;
    }

    private String getOwnerEmail() {
        return ownerEmail;
    }

    private void setAvatarUri(String avatarUri) {
        this.avatarUri = avatarUri;
    }

    private void setHasAvatar(boolean hasAvatar) {
        this.hasAvatar = hasAvatar;
    }

    private void setDefaultBackgroundId(int defaultBackgroundId) {
        this.mDefaultBackgroundId = defaultBackgroundId;
    }

    @Override
    public boolean equals(@Nullable Object that) {
        if (this == that) return true;
        if (that == null || getClass() != that.getClass()) return false;
        return this.mEmail.equals(((MailTimeContact) that).mEmail);
    }

    @Override
    public int hashCode() {
        return mEmail.hashCode();
    }
}
