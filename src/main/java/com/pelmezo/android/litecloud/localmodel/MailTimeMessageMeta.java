/*
 * Holds the header-level metadata of one mail message (subject, receive date, sender and recipient
 * contacts, References and Message-ID values, seen state, thread id and the message's UID in each
 * folder) and moves it between forms. It is built from a JavaMail Message fetched from an IMAP
 * folder, from a database row through fromCursor, or from a Parcel through
 * MailTimeMessageMetaCreator. toContentValues and writeToParcel write it back out, and both store
 * the folder-to-UID map as the "uid,folder;" string from encodeFolderUids, which parseFolderUidMap
 * turns back into a map. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.pelmezo.android.litecloud.localmodel;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.sun.mail.imap.IMAPFolder;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeUtility;

public class MailTimeMessageMeta implements Parcelable {
    public static final Creator<MailTimeMessageMeta> CREATOR = new MailTimeMessageMetaCreator();
    public final String mSubject;
    public final long mReceiveDate;
    public final EnvelopeContacts mEnvelopeContacts;
    @Nullable
    public final String mReference;
    @Nullable
    public final String mMessageId;
    public final String mOwnerEmail;
    /**
     * Stays -1 after either non-Parcel constructor; fromCursor sets it from the message_thread_id
     * column once the object exists.
     */
    public long mThreadId = -1L;
    @NonNull
    public Map<String, Long> mFolderUIDMap = new HashMap<>();
    /**
     * 1 when the message is seen and 0 when not; hasSeenChanged compares only this field.
     */
    public int isSeen;
    /**
     * Travels through a Parcel as one byte but is not among the columns toContentValues writes, so
     * it is not kept by a database round trip.
     */
    public boolean isPending = false;
    /**
     * newName and delName start empty and, like isPending, are carried only by the Parcel form.
     */
    public String newName = "";
    public String delName = "";

    /**
     * Reads subject, date, contacts, reference, message id, encoded folder map, owner, seen,
     * thread id, pending byte, newName and delName in exactly the order writeToParcel writes them;
     * changing one side alone shifts every later value.
     */
    protected MailTimeMessageMeta(@NonNull Parcel in) {
        mSubject = in.readString();
        mReceiveDate = in.readLong();
        mEnvelopeContacts = in.readParcelable(EnvelopeContacts.class.getClassLoader());
        mReference = in.readString();
        mMessageId = in.readString();

        mFolderUIDMap = parseFolderUidMap(in.readString());
        mOwnerEmail = in.readString();
        isSeen = in.readInt();
        mThreadId = in.readLong();
        isPending = in.readByte() != 0;
        newName = in.readString();
        delName = in.readString();
    }

    /**
     * The parameters list to before from, while EnvelopeContacts receives from first; fromCursor
     * passes its columns in this constructor's order. The contact strings, ownerEmail and the
     * helper go to EnvelopeContacts, and mThreadId is left at -1.
     */
    public MailTimeMessageMeta(String subject, long receiveDate, String reference, String messageId, @NonNull String folderUids, @NonNull String toList,
            @NonNull String fromList, @NonNull String ccList, @NonNull String bccList, String ownerEmail,
            int isSeen, @NonNull MailTimeDatabaseHelper databaseHelper) {
        this.mSubject = subject;
        this.mReceiveDate = receiveDate;
        this.mReference = reference;
        this.mMessageId = messageId;
        // Fills the map created at the field declaration rather than replacing it.
        this.mFolderUIDMap.putAll(parseFolderUidMap(folderUids));
        this.isSeen = isSeen;

        this.mEnvelopeContacts = new EnvelopeContacts(fromList, toList, ccList, bccList, ownerEmail,
                databaseHelper);
        this.mOwnerEmail = ownerEmail;
    }

    /**
     * Reads the envelope from a fetched JavaMail message; MessagingException comes from reading
     * the message and UnsupportedEncodingException from MimeUtility.decodeText on the subject.
     */
    public MailTimeMessageMeta(@NonNull Message message, @NonNull IMAPFolder folder,
                               @NonNull BaseAccount account) throws MessagingException, UnsupportedEncodingException {
        this.mEnvelopeContacts = new EnvelopeContacts();
        // Each From, To, Cc and Bcc address becomes a MailTimeContact built from the address's
        // string form, the account email and a value from MailUtils.randomDigit; a header with no
        // addresses returns null and adds nothing to that list.
        Address address[] = message.getFrom();
        if (address != null) {
            for (int i = 0; i < address.length; i++)
                this.mEnvelopeContacts.mFromList
                        .add(new MailTimeContact(address[i].toString(), account.email, MailUtils.randomDigit()));
        }
        address = message.getRecipients(Message.RecipientType.TO);
        if (address != null) {
            for (int i = 0; i < address.length; i++)
                this.mEnvelopeContacts.mToList
                        .add(new MailTimeContact(address[i].toString(), account.email, MailUtils.randomDigit()));
        }
        address = message.getRecipients(Message.RecipientType.CC);
        if (address != null) {
            for (int i = 0; i < address.length; i++)
                this.mEnvelopeContacts.mCcList
                        .add(new MailTimeContact(address[i].toString(), account.email, MailUtils.randomDigit()));
        }
        address = message.getRecipients(Message.RecipientType.BCC);
        if (address != null) {
            for (int i = 0; i < address.length; i++)
                this.mEnvelopeContacts.mBccList
                        .add(new MailTimeContact(address[i].toString(), account.email, MailUtils.randomDigit()));
        }

        // Without a received date the value is 0, the Unix epoch, and that is what
        // getReceiveDateString later formats.
        if (message.getReceivedDate() != null) {
            mReceiveDate = message.getReceivedDate().getTime();
        } else {
            mReceiveDate = 0L;
        }

        // A null or empty subject becomes the literal "Empty Subject"; otherwise encoded words are
        // decoded first and MailUtils.stripReplyPrefix is applied to the decoded text.
        if (!TextUtils.isEmpty(message.getSubject())) {
            mSubject = MailUtils.stripReplyPrefix(MimeUtility.decodeText(message.getSubject()));
        } else {
            mSubject = "Empty Subject";
        }

        // getHeader returns null when the header is absent, so both the null and zero-length
        // checks are needed; only the first References value is kept.
        if (message.getHeader("References") != null && message.getHeader("References").length != 0) {
            mReference = message.getHeader("References")[0];
        } else {
            mReference = null;
        }

        if (message.getHeader("Message-ID") != null && message.getHeader("Message-ID").length != 0) {
            mMessageId = message.getHeader("Message-ID")[0];
        } else {
            mMessageId = null;
        }

        // Stored as 1 or 0 to match the int message_seen column.
        if (message.isSet(Flags.Flag.SEEN)) {
            isSeen = 1;
        } else {
            isSeen = 0;
        }

        // Keyed by the folder's full name, so getFolderUid must be asked with that same full name.
        this.mFolderUIDMap.put(folder.getFullName(), folder.getUID(message));
        this.mOwnerEmail = account.email;
    }

    private String getNewName() {
        return newName;
    }

    private void setNewName(String newName) {
        this.newName = newName;
    }

    private String getDelName() {
        return delName;
    }

    private void setDelName(String delName) {
        this.delName = delName;
    }

    /**
     * The folder map is flattened by encodeFolderUids here and rebuilt by parseFolderUidMap in the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(mSubject);
        dest.writeLong(mReceiveDate);
        dest.writeParcelable(mEnvelopeContacts, flags);
        dest.writeString(mReference);
        dest.writeString(mMessageId);
        dest.writeString(encodeFolderUids());

        dest.writeString(mOwnerEmail);
        dest.writeInt(isSeen);
        dest.writeLong(mThreadId);
        dest.writeByte((byte) (isPending ? 1 : 0));
        dest.writeString(newName);
        dest.writeString(delName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unused")
    private long getReceiveDate() {
        return mReceiveDate;
    }

    @SuppressWarnings("unused")
    private String getSubject() {
        return mSubject;
    }

    @SuppressWarnings("unused")
    private EnvelopeContacts getEnvelopeContacts() {
        return mEnvelopeContacts;
    }

    @Nullable
    @SuppressWarnings("unused")
    private String getReference() {
        return mReference;
    }

    @Nullable
    @SuppressWarnings("unused")
    private String getMessageId() {
        return mMessageId;
    }

    /**
     * Returns -1 when the message has no entry for folderPath, matching the thread id's "not set"
     * value.
     */
    public final long getFolderUid(String folderPath) {
        return mFolderUIDMap.containsKey(folderPath) ? mFolderUIDMap.get(folderPath)
                : -1L;
    }

    // Encodes the folder map as "uid,folder;" entries.
    @NonNull
    public final String encodeFolderUids() {
        // For a map holding INBOX to 12 and Sent to 40 the result is "12,INBOX;40,Sent;", with
        // entries in HashMap iteration order, which is not defined; an empty map yields "".
        StringBuilder builder = new StringBuilder();
        for (String str : mFolderUIDMap.keySet()) {
            builder.append(mFolderUIDMap.get(str)).append(",").append(str).append(";");
        }

        return builder.toString();
    }

    /**
     * Same format as encodeFolderUids for any map; a null map gives "", which parseFolderUidMap
     * reads back as an empty map.
     */
    public static String encodeFolderUidMap(@Nullable Map<String, Long> folderUids) {
        StringBuilder builder = new StringBuilder();
        if (folderUids != null) {
            for (String str : folderUids.keySet()) {
                builder.append(folderUids.get(str)).append(",").append(str).append(";");
            }
        }
        return builder.toString();
    }

    @NonNull
    public final List<String> getFolderNames() {
        // Copies the keys into a new list, so callers can change the list without touching
        // mFolderUIDMap.
        List<String> folders = new ArrayList<>();
        folders.addAll(mFolderUIDMap.keySet());
        return folders;
    }

    // Parses "uid,folder;" entries back into a folder-to-uid map.
    @NonNull
    private static Map<String, Long> parseFolderUidMap(@NonNull String folderUids) {
        Map<String, Long> encodeFoldersUidMap = new HashMap<>();

        // Splitting on ";" and skipping empty pieces means the trailing ";" and an empty input add
        // nothing. Each piece splits on its first comma only: "40,Sent" gives UID 40 for Sent, and
        // "12,A,B" keeps "A,B" whole. A piece without a comma, or with a non-numeric UID, throws.
        String[] ss = folderUids.split(";");
        for (String s : ss) {
            if (s.isEmpty()) continue;
            String[] folderUidMap = s.split(",", 2);
            encodeFoldersUidMap.put(folderUidMap[1], Long.parseLong(folderUidMap[0]));
        }
        return encodeFoldersUidMap;
    }

    @SuppressWarnings("unused")
    private String getOwnerEmail() {
        return mOwnerEmail;
    }

    @SuppressWarnings("unused")
    private boolean hasSeenChanged(@NonNull MailTimeMessageMeta meta) {
        // Compares only the seen state; contacts, folders and thread id are ignored.
        return isSeen != meta.isSeen;
    }

    @SuppressWarnings("unused")
    private long getThreadId() {
        return mThreadId;
    }

    @SuppressWarnings("unused")
    private void setThreadId(long id) {
        this.mThreadId = id;
    }

    @SuppressWarnings("unused")
    @Nullable
    public final MailTimeContact getFirstRecipient() {
        // Takes the first contact of To, then Cc, then Bcc, and returns null when all three lists
        // are empty.
        if (!mEnvelopeContacts.mToList.isEmpty()) {
            return mEnvelopeContacts.mToList.get(0);
        } else if (!mEnvelopeContacts.mCcList.isEmpty()) {
            return mEnvelopeContacts.mCcList.get(0);
        } else if (!mEnvelopeContacts.mBccList.isEmpty()) {
            return mEnvelopeContacts.mBccList.get(0);
        } else {
            return null;
        }
    }

    @SuppressWarnings("unused")
    private int getIsSeen(){
        return isSeen;
    }

    @Nullable
    public final MailTimeContact getSenderContact() {
        // First From contact, or null when the message listed no sender.
        if (!mEnvelopeContacts.mFromList.isEmpty()) {
            return mEnvelopeContacts.mFromList.get(0);
        } else {
            return null;
        }
    }

    @NonNull
    public final String getReceiveDateString() {
        // Converted through a Calendar in the default time zone before MailUtils.formatDate.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mReceiveDate);
        return MailUtils.formatDate(calendar.getTime());
    }

    @NonNull
    private String getFormattedReceiveDate() {
        // Uses the default locale's date-time style.
        return DateFormat.getDateTimeInstance().format(new Date(mReceiveDate));
    }

    @SuppressWarnings("unused")
    public final boolean isNotFromOwner() {
        // True when there is no From contact or the first From contact's email differs from
        // mOwnerEmail; TextUtils.equals compares exactly and treats two nulls as equal, so a null
        // owner with a null sender email counts as from the owner.
        boolean ret = false;
        if (!mEnvelopeContacts.mFromList.isEmpty()) {
            MailTimeContact fromContact = mEnvelopeContacts.mFromList.get(0);
            if (!TextUtils.equals(mOwnerEmail, fromContact.mEmail)) {
                ret = true;
            }
        } else {
            ret = true;
        }
        return ret;
    }

    @SuppressWarnings("unused")
    private boolean isPending() {
        return isPending;
    }

    @NonNull
    public static MailTimeMessageMeta fromCursor(@NonNull Cursor cursor, @NonNull MailTimeDatabaseHelper mDatabaseHelper) {
        // Columns are found by name, so the cursor must sit on a row and include every column read
        // here.
        String id = cursor.getString(cursor.getColumnIndex("message_id"));
        String reference = cursor.getString(cursor.getColumnIndex("message_reference_header"));
        String subject = cursor.getString(cursor.getColumnIndex("message_subject"));
        String to = cursor.getString(cursor.getColumnIndex("message_to_list"));
        String from = cursor.getString(cursor.getColumnIndex("message_from_list"));
        String cc = cursor.getString(cursor.getColumnIndex("message_cc_list"));
        String bcc = cursor.getString(cursor.getColumnIndex("message_bcc_list"));
        String folderUids = cursor.getString(cursor.getColumnIndex("message_uid_folder"));
        long receiveDate = cursor.getLong(cursor.getColumnIndex("message_receive_date"));
        String ownerEmail = cursor.getString(cursor.getColumnIndex("message_owner_email"));
        int isSeen = cursor.getInt(cursor.getColumnIndex("message_seen"));
        MailTimeMessageMeta message = new MailTimeMessageMeta(subject, receiveDate, reference, id, folderUids, to, from,
                cc, bcc, ownerEmail, isSeen, mDatabaseHelper);
        // Set after construction because both non-Parcel constructors leave mThreadId at -1; the
        // value is read as an int and widened to long.
        message.mThreadId = cursor.getInt(cursor.getColumnIndex("message_thread_id"));
        return message;
    }

    @NonNull
    public static ContentValues toContentValues(@NonNull MailTimeMessageMeta messageMeta) {
        // Writes the same column names fromCursor reads, so a row written here can be read back
        // there.
        ContentValues values = new ContentValues();
        values.put("message_id", messageMeta.mMessageId);
        values.put("message_reference_header", messageMeta.mReference);
        values.put("message_subject", messageMeta.mSubject);
        values.put("message_uid_folder", messageMeta.encodeFolderUids());

        // Each list is serialized by EnvelopeContacts.formatContacts with its own tag and false as
        // the second argument.
        values.put("message_from_list", messageMeta.mEnvelopeContacts.formatContacts("FROM", false));
        values.put("message_to_list", messageMeta.mEnvelopeContacts.formatContacts("TO", false));
        values.put("message_cc_list", messageMeta.mEnvelopeContacts.formatContacts("CC", false));
        values.put("message_bcc_list", messageMeta.mEnvelopeContacts.formatContacts("BCC", false));

        values.put("message_receive_date", messageMeta.mReceiveDate);
        values.put("message_owner_email", messageMeta.mOwnerEmail);
        values.put("message_thread_id", messageMeta.mThreadId);
        values.put("message_seen", messageMeta.isSeen);
        return values;
    }

    @SuppressWarnings("unused")
    private void markPending() {
        isPending = true;
    }

    @SuppressWarnings("unused")
    private void setIsSeen(int isSeen) {
        this.isSeen = isSeen;
    }

    @SuppressWarnings("unused")
    @NonNull
    private Map<String, Long> getFolderUidMap() {
        return mFolderUIDMap;
    }
}
