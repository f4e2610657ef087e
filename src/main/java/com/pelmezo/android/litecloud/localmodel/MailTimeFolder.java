/*
 * Captures a mail folder's name, full name, parent full name, message counts and attributes,
 * together with the owning account's email. The folder can then be shown and passed between
 * components without keeping a live JavaMail Folder. It is built from a javax.mail Folder, which
 * must be an IMAP folder, or from stored values. All fields are final. The Parcel constructor and
 * writeToParcel share one field order.
 */
package com.pelmezo.android.litecloud.localmodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sun.mail.imap.IMAPFolder;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Folder;
import javax.mail.MessagingException;

public class MailTimeFolder implements Parcelable {
    public final int totalMsgCount;
    public final int newMsgCount;
    public final int unreadMsgCount;
    public final String name;
    public final String fullName;
    public final String ownerEmail;
    public final String parentFullName;
    /**
     * Is true only when the value constructor is given true; the Folder constructor always sets
     * false.
     */
    public final boolean isLocal;
    public final List<String> attributes;

    /**
     * Any MessagingException from the folder calls propagates. The counts are whatever JavaMail
     * reports at this moment. The cast to IMAPFolder throws ClassCastException for folders from
     * other stores. Attributes are copied into a new list.
     */
    public MailTimeFolder(@NonNull Folder folder, String currentEmail) throws MessagingException {
        this.parentFullName = folder.getParent().getFullName();
        this.ownerEmail = currentEmail;
        this.name = folder.getName();
        this.fullName = folder.getFullName();
        this.totalMsgCount = folder.getMessageCount();
        this.newMsgCount = folder.getNewMessageCount();
        this.unreadMsgCount = folder.getUnreadMessageCount();
        this.attributes = new ArrayList<>();
        String[] folderAttributes = ((IMAPFolder) folder).getAttributes();
        for (String folderAttribute : folderAttributes) {
            this.attributes.add(folderAttribute);
        }
        this.isLocal = false;
    }

    /**
     * A null attribute array gives an empty list, so attributes is never null after this
     * constructor.
     */
    public MailTimeFolder(String mName, String mFullName, int totalCount, int newCount, int unRead, String mParentFullName, String mCurrentEmail, @Nullable String[] mFolderAttributes, boolean isLocal) {
        this.name = mName;
        this.fullName = mFullName;
        this.totalMsgCount = totalCount;
        this.newMsgCount = newCount;
        this.unreadMsgCount = unRead;
        this.parentFullName = mParentFullName;
        this.ownerEmail = mCurrentEmail;
        this.isLocal = isLocal;
        this.attributes = new ArrayList<>();
        if (mFolderAttributes != null) {
            for (String folderAttribute : mFolderAttributes) {
                this.attributes.add(folderAttribute);
            }
        }
    }

    /**
     * Field order must match writeToParcel; isLocal is read as one byte, where nonzero means true.
     */
    protected MailTimeFolder(@NonNull Parcel in) {
        name = in.readString();
        fullName = in.readString();
        totalMsgCount = in.readInt();
        newMsgCount = in.readInt();
        unreadMsgCount = in.readInt();
        parentFullName = in.readString();
        ownerEmail = in.readString();
        attributes = in.createStringArrayList();
        isLocal = in.readByte() != 0;
    }

    public static final Creator<MailTimeFolder> CREATOR = new Creator<MailTimeFolder>() {
        @Override
        public MailTimeFolder createFromParcel(@NonNull Parcel in) {
            return new MailTimeFolder(in);
        }

        @Override
        public MailTimeFolder[] newArray(int size) {
            return new MailTimeFolder[size];
        }
    };

    private int getNewMsgCount() {
        return newMsgCount;
    }

    private int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    private int getTotalMsgCount() {
        return totalMsgCount;
    }

    private String getFullName() {
        return fullName;
    }

    private String getName() {
        return name;
    }

    private String getParentFullName() {
        return parentFullName;
    }

    private String getOwnerEmail() {
        return ownerEmail;
    }

    /**
     * Compares the uppercased short name with "SENT", so "Sent" and "sent" match while "Sent
     * Items" does not.
     */
    private boolean isSent() {
        return name.toUpperCase().equals("SENT");
    }

    private List<String> getAttributes() {
        return attributes;
    }

    private boolean getIsLocal() {
        return isLocal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(fullName);
        dest.writeInt(totalMsgCount);
        dest.writeInt(newMsgCount);
        dest.writeInt(unreadMsgCount);
        dest.writeString(parentFullName);
        dest.writeString(ownerEmail);
        dest.writeStringList(attributes);
        dest.writeByte((byte) (isLocal ? 1 : 0));
    }
}
