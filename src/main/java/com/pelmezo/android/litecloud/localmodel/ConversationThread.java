package com.pelmezo.android.litecloud.localmodel;

import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the threads table: the conversation's subject, owner, latest message and whether it
 * is a chat. Two threads are equal when their ids are.
 */
public final class ConversationThread {
    public final long id;
    public final String subject;
    /** The owner's email. */
    public final String email;
    public final long latestReceiveDate;
    public final int messageCount;
    public final String lastMessageId;
    public final boolean chat;
    public List<MailTimeFolder> folders = new ArrayList<>();

    public ConversationThread(long id, String subject, String email, long latestReceiveDate,
                              int messageCount, String lastMessageId, boolean chat) {
        this.id = id;
        this.subject = subject;
        this.email = email;
        this.latestReceiveDate = latestReceiveDate;
        this.messageCount = messageCount;
        this.lastMessageId = lastMessageId;
        this.chat = chat;
    }

    /**
     * Reads the threads columns of the cursor's current row, which may also hold the columns of
     * joined tables.
     */
    @NonNull
    public static ConversationThread fromCursor(@NonNull Cursor cursor) {
        return new ConversationThread(
                cursor.getLong(cursor.getColumnIndex("_id")),
                cursor.getString(cursor.getColumnIndex("thread_subject")),
                cursor.getString(cursor.getColumnIndex("thread_owner_email")),
                cursor.getLong(cursor.getColumnIndex("thread_latest_receive_date")),
                cursor.getInt(cursor.getColumnIndex("thread_message_count")),
                cursor.getString(cursor.getColumnIndex("thread_last_msg_id")),
                cursor.getInt(cursor.getColumnIndex("thread_is_chat")) == 1);
    }

    /**
     * The chat rule: a thread is a chat when someone other than the owner in its From, To or Cc
     * is an important contact (one the owner has written to, or a device contact). The messages
     * carry their contacts as stored for the owner.
     */
    public static boolean hasImportantContact(@NonNull List<MailTimeMessageMeta> messages,
                                              List<MailTimeFolder> folders, String owner) {
        for (MailTimeMessageMeta message : messages) {
            List<MailTimeContact> contacts = new ArrayList<>(message.mEnvelopeContacts.mFromList);
            contacts.addAll(message.mEnvelopeContacts.mToList);
            contacts.addAll(message.mEnvelopeContacts.mCcList);
            for (MailTimeContact contact : contacts) {
                if (contact.isImportant == 1 && !contact.mEmail.equalsIgnoreCase(owner)) return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object that) {
        return that instanceof ConversationThread && ((ConversationThread) that).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
