/*
 * Keeps the app's local mail store in one SQLite database: accounts, folders, messages,
 * conversation threads, contacts and attachments, plus two link tables that tie messages and
 * threads to folder rows by integer folder id. Callers share one helper from getInstance, and each
 * method opens the readable or writable database on demand, running raw queries or ContentValues
 * inserts and updates. Most saves look the row up first and then either insert, update or skip,
 * with each insert wrapped in a transaction whose exception is logged to Crashlytics and rolled
 * back. Single-row reads walk the whole cursor, keep the last row and close the cursor in finally.
 * Message rows are keyed by message id plus owner email, and a folder's full name plus owner
 * resolves to the id the link tables store.
 */
package com.pelmezo.android.litecloud.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.common.base.Joiner;
import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.localmodel.ConversationThread;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.localmodel.MailTimeFile;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.localmodel.MessageFolderPair;
import com.pelmezo.android.litecloud.localmodel.NamedCount;
import com.pelmezo.android.litecloud.localmodel.Size;
import com.pelmezo.android.litecloud.localmodel.account.AccountRecord;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.localmodel.account.CustomAccount;
import com.pelmezo.android.litecloud.localmodel.account.LegacyAccount;
import com.pelmezo.android.litecloud.localmodel.account.OauthAccount;
import com.pelmezo.android.litecloud.localmodel.account.PasswordAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends SQLiteOpenHelper, which runs onCreate the first time the file is opened and onUpgrade
 * when the stored version is lower than DATABASE_VERSION; all eight tables live in the one file
 * named by DATABASE_NAME.
 */
public final class MailTimeDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared helper, created lazily by getInstance; searchMessages also hands it to each
     * MailTimeMessageMeta it builds, instead of this.
     */
    private static MailTimeDatabaseHelper sInstance;

    private static final String DATABASE_NAME = "MailTimeDatabase";

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which here
     * drops and rebuilds every table, so stored mail, accounts and contacts are all lost on that
     * upgrade.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Synchronized so two threads calling at once cannot both see null and build two helpers; the
     * context of the first call is the one given to the constructor, and later contexts are
     * ignored.
     */
    public static synchronized MailTimeDatabaseHelper getInstance(Context context) {

        if (sInstance == null) {
            sInstance = new MailTimeDatabaseHelper(context);
        }
        return sInstance;
    }

    /**
     * Public, so separate helpers can still be built beside the shared one; the database file
     * itself is opened by the first getReadableDatabase or getWritableDatabase call, not here.
     */
    public MailTimeDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Adds nothing to the default connection setup; no table declares references to another, so
     * rows that belong together are tied only by matching owner email, message id, thread id or
     * folder id values.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
    }

    /**
     * Builds all eight tables. Messages, threads, contacts and both link tables name their account
     * by an owner email text column rather than by a key into accounts. message_folder and
     * thread_folder store the integer folders.id, while message_attachment is joined to messages
     * through the text message_id alone. No table except accounts has a uniqueness rule on its
     * natural key, so the lookup made before each insert is what keeps duplicate rows out.
     */
    @Override
    public void onCreate(@NonNull SQLiteDatabase db) {
        // message_thread_id defaults to -1 until setMessageThreadId assigns a thread;
        // message_body_load and message_has_attachment default to 0 and are switched to 1 by the
        // private setters further down.
        db.execSQL(
                "CREATE TABLE messages (_id INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,message_id TEXT  NOT NULL,message_subject TEXT ,message_reference_header TEXT ,message_uid_folder TEXT  NOT NULL,message_receive_date INTEGER ,message_to_list TEXT ,message_from_list TEXT ,message_cc_list TEXT ,message_bcc_list TEXT ,message_thread_id INTEGER  DEFAULT -1 ,message_seen INTEGER ,message_body_load INTEGER  DEFAULT 0 ,message_body TEXT ,message_body_type TEXT ,message_has_attachment INTEGER  DEFAULT 0 ,message_visible_body TEXT ,message_summary TEXT ,message_owner_email TEXT  NOT NULL )"
        );
        // email is the primary key, so a second insert for the same address fails; saveAccount
        // avoids that by updating when getAccountByEmail already finds the row. imap_port and
        // smtp_port are TEXT, and getAccountWithFolders parses them back to numbers.
        db.execSQL(
                "CREATE TABLE accounts (email TEXT  PRIMARY KEY,name TEXT ,auth_method TEXT ,provider TEXT ,default_avatar_id INTEGER  DEFAULT 0,gcm_token TEXT ,web_hook_id TEXT ,io_account_id TEXT ,password TEXT ,refresh_token TEXT ,token_type TEXT ,access_token TEXT ,expires_in INTEGER ,created_time INTEGER ,avatar TEXT ,account_default TEXT ,signature TEXT ,notification TEXT ,imap_hostname TEXT ,imap_username TEXT ,imap_password TEXT ,imap_port TEXT ,imap_security_type INTEGER ,smtp_hostname TEXT ,smtp_username TEXT ,smtp_password TEXT ,smtp_port TEXT ,smtp_security_type INTEGER  )"
        );
        // attributes holds the folder's attribute list joined with commas by saveFolder and split
        // again by the folder readers; is_local stores the boolean as 1 or 0.
        db.execSQL(
                "CREATE TABLE folders (id INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,name TEXT ,full_name TEXT ,new_msg_count INTEGER ,total_msg_count INTEGER ,unread_msg_count INTEGER ,folder_owner_email TEXT ,parent_full_name TEXT ,is_local INTEGER ,attributes TEXT  )"
        );
        // No uniqueness on email plus owner_email; saveContact and saveContacts ask getContact
        // first so the same address is not stored twice for one owner.
        db.execSQL(
                "CREATE TABLE contacts (id INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,email TEXT ,name TEXT ,is_favorite INTEGER DEFAULT 0,is_recent INTEGER DEFAULT 0,is_important INTEGER DEFAULT 0,has_avatar INTEGER DEFAULT 0,default_avatar_id INTEGER  DEFAULT 0,owner_email TEXT ,avatar_uri TEXT  )"
        );
        // Many-to-many link: one message id can sit in several folders, each link row pointing at
        // folders.id through folder_id and carrying the owner for per-account deletes.
        db.execSQL(
                "CREATE TABLE message_folder (id INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,folder_id INTEGER  NOT NULL,owner_email TEXT  NOT NULL,message_id TEXT  NOT NULL)"
        );
        // thread_is_chat is a 1/0 flag; thread_message_count starts at 1 in saveThread and grows
        // by one per updateThreadWithMessage call.
        db.execSQL(
                "CREATE TABLE threads (_id INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,thread_subject TEXT ,thread_latest_receive_date INTEGER ,thread_message_count INTEGER ,thread_last_msg_id TEXT ,thread_is_chat INTEGER ,thread_owner_email TEXT  NOT NULL )"
        );
        // Same shape as message_folder but keyed by the integer threads._id; getThreadFolders and
        // the thread-in-folder joins read it.
        db.execSQL(
                "CREATE TABLE thread_folder (id INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,folder_id INTEGER  NOT NULL,owner_email TEXT  NOT NULL,thread_id INTEGER  NOT NULL)"
        );
        // _id INTEGER PRIMARY KEY without AUTOINCREMENT is SQLite's rowid alias, so it is assigned
        // on insert when saveAttachments leaves it out.
        db.execSQL(
                "CREATE TABLE message_attachment (_id INTEGER  PRIMARY KEY,message_id TEXT ,attachment_id TEXT ,attachment_name TEXT ,attachment_type TEXT ,attachment_size INTEGER ,attachment_path INTEGER  )"
        );
    }

    /**
     * Any version change wipes the store rather than migrating it: every table is dropped with IF
     * EXISTS, so a table missing from an older schema raises no error, and onCreate then rebuilds
     * the current schema empty.
     */
    @Override
    public void onUpgrade(@NonNull SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            db.execSQL("DROP TABLE IF EXISTS messages");
            db.execSQL("DROP TABLE IF EXISTS accounts");
            db.execSQL("DROP TABLE IF EXISTS folders");
            db.execSQL("DROP TABLE IF EXISTS contacts");
            db.execSQL("DROP TABLE IF EXISTS message_folder");
            db.execSQL("DROP TABLE IF EXISTS threads");
            db.execSQL("DROP TABLE IF EXISTS thread_folder");
            db.execSQL("DROP TABLE IF EXISTS message_attachment");
            // Runs on the same db handle, inside the transaction SQLiteOpenHelper opens around an
            // upgrade, so a failure in any CREATE rolls the whole upgrade back.
            onCreate(db);
        }

    }

    /**
     * Inserts the message row when getMessage finds none for the same id and owner, then links it
     * to the given folder whether or not the row was new. Example: a message saved from INBOX and
     * later from Archive ends with one messages row and two message_folder rows.
     */
    public void saveMessage(@NonNull MailTimeMessageMeta message, String folderFullName) {
        SQLiteDatabase db = getWritableDatabase();
        // getMessage answers null for an empty id or owner as well as for a missing row, so such
        // input skips the duplicate check and goes straight to the insert.
        if (getMessage(message.mMessageId, message.mOwnerEmail) == null) {
            db.beginTransaction();
            try {
                // insertOrThrow turns a constraint failure, such as a null value for one of the
                // NOT NULL columns, into an exception that the catch logs while endTransaction
                // rolls the insert back.
                db.insertOrThrow("messages", null, MailTimeMessageMeta.toContentValues(message));
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Crashlytics.logException(e);
            } finally {
                db.endTransaction();
            }
        }
        // Runs after the message transaction has ended, in its own transaction. The folder id is
        // looked up by full name and owner and is 0 when no folder row matches, because
        // AUTOINCREMENT ids here start at 1; such a link is never found by the folder joins.
        saveMessageFolderLink(
                message.mMessageId,
                getFolderIdByFullName(folderFullName, message.mOwnerEmail),
                message.mOwnerEmail
        );
    }

    /**
     * Returns the row for this id and owner, built by MailTimeMessageMeta.fromCursor, which is
     * given this helper. If duplicate rows exist the loop overwrites, so the last row SQLite
     * returns wins; a read error is logged and whatever was built before it is returned, null if
     * nothing.
     */
    @Nullable
    public MailTimeMessageMeta getMessage(String messageId, String ownerEmail) {
        if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(ownerEmail)) {
            return null;
        }
        String sql = String.format(
                "SELECT * FROM %s WHERE %s = ? AND %s = ?",
                "messages",
                "message_id",
                "message_owner_email"
        );
        // Id and owner are bound as arguments, so quotes or percent signs in a message id need no
        // escaping.
        Cursor cursor = getReadableDatabase().rawQuery(
                sql,
                new String[]{messageId, ownerEmail}
        );
        MailTimeMessageMeta message = null;
        try {
            if (cursor.moveToFirst()) {
                do {
                    message = MailTimeMessageMeta.fromCursor(cursor, this);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            // The cursor is closed on every path through the try, including after a logged
            // exception, so no cursor leaks out of the read.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return message;
    }

    /**
     * Deletes the message rows for (id, owner), then removes the folder links of that owner. Links
     * held by another account under the same message id stay.
     */
    public void deleteMessage(@NonNull MailTimeMessageMeta message) {
        if (TextUtils.isEmpty(message.mMessageId) || TextUtils.isEmpty(message.mOwnerEmail)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        String messageId = message.mMessageId;
        try {
            db.delete(
                    "messages",
                    "message_id = ? AND message_owner_email = ?",
                    new String[]{message.mMessageId, message.mOwnerEmail}
            );
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            db.endTransaction();
        }
        // Runs after the message transaction has finished, in a transaction of its own, so the
        // message rows stay deleted even when removing the links fails.
        deleteMessageFolderLinks(messageId, message.mOwnerEmail);
    }

    @NonNull
    private List<MailTimeMessageMeta> getMessagesByOwner(String ownerEmail) {
        String query = String.format(
                "SELECT * FROM %s WHERE %s = ? ",
                "messages",
                "message_owner_email"
        );

        Cursor cursor = getReadableDatabase().rawQuery(query, new String[]{String.valueOf(ownerEmail)});

        List<MailTimeMessageMeta> result = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    MailTimeMessageMeta message = MailTimeMessageMeta.fromCursor(cursor, this);
                    result.add(message);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    @NonNull
    public List<MailTimeMessageMeta> getMessagesInFolder(String folderFullName, String ownerEmail) {
        // String.format injects only the ORDER BY column name; the folder name and owner are bound
        // below.
        String sql = String.format(
                "select * from messages msg, folders fd,message_folder mf " +
                        "where msg.message_id =  mf.message_id " +
                        "AND fd.id = mf.folder_id " +
                        "AND fd.full_name = ? " +
                        "AND msg.message_owner_email= ? " +
                        "ORDER BY %s DESC",
                "message_receive_date"
        );


        Cursor cursor = getReadableDatabase().rawQuery(
                sql,
                new String[]{
                        folderFullName,
                        String.valueOf(ownerEmail)
                }
        );

        List<MailTimeMessageMeta> result = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    MailTimeMessageMeta message = MailTimeMessageMeta.fromCursor(cursor, this);
                    result.add(message);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Writes the thread id on every row for this id and owner, then links the thread to each
     * folder the message lists, resolving each full name to a folder id for that owner.
     * saveThreadFolderLink skips pairs that already exist, so repeating the call adds no link
     * rows. An empty id or owner returns before anything is written.
     */
    public void setMessageThreadId(@NonNull MailTimeMessageMeta message, long threadId) {
        if (TextUtils.isEmpty(message.mMessageId) || TextUtils.isEmpty(message.mOwnerEmail)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("message_thread_id", threadId);
        // The row count from this update is not checked, so the folder links below are created
        // even when no message row matched.
        db.update(
                "messages",
                cv,
                "message_id = ? AND message_owner_email = ?",
                new String[]{message.mMessageId, message.mOwnerEmail}
        );
        // The thread is listed in every folder that holds one of its messages.
        for (String folderFullName : message.getFolderNames()) {
            saveThreadFolderLink(threadId, getFolderIdByFullName(folderFullName, message.mOwnerEmail), message.mOwnerEmail);
        }
    }

    /**
     * Replaces the whole message_uid_folder text with the encoding of the given map, so a folder
     * absent from the map loses its stored uid; encodeFolderUidMap defines the stored format.
     */
    public void setMessageFolderUids(@NonNull MailTimeMessageMeta message, Map<String, Long> folderUid) {
        if (TextUtils.isEmpty(message.mMessageId) || TextUtils.isEmpty(message.mOwnerEmail)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("message_uid_folder", MailTimeMessageMeta.encodeFolderUidMap(folderUid));
        db.update(
                "messages",
                cv,
                "message_id = ? AND message_owner_email = ?",
                new String[]{message.mMessageId, message.mOwnerEmail}
        );
    }

    /**
     * Writes seen exactly as given to every row of this id and owner; nothing happens for an empty
     * id or owner.
     */
    public void setMessageSeen(@NonNull MailTimeMessageMeta message, int seen) {
        if (TextUtils.isEmpty(message.mMessageId) || TextUtils.isEmpty(message.mOwnerEmail)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("message_seen", seen);
        db.update(
                "messages",
                cv,
                "message_id = ? AND message_owner_email = ?",
                new String[]{message.mMessageId, message.mOwnerEmail}
        );
    }

    /**
     * Returns message_body_load of the last matching row. The answer is 0 both when the flag is 0
     * and when no row exists or the id or owner is empty, so a missing message reads the same as
     * an unloaded one.
     */
    public int getMessageBodyLoad(String messageId, String ownerEmail) {
        if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(ownerEmail)) {
            return 0;
        }

        String sql = String.format(
                "SELECT %s FROM %s WHERE %s = ? AND %s = ?",
                "message_body_load",
                "messages",
                "message_id",
                "message_owner_email"
        );


        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{messageId, ownerEmail});
        int messageBodyLoad = 0;
        try {
            if (cursor.moveToFirst()) {
                do {
                    messageBodyLoad = cursor.getInt(cursor.getColumnIndex("message_body_load"));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return messageBodyLoad;
    }

    /**
     * Sets the flag to 1 on every row of this id and owner; no method here sets it back to 0, so
     * once set it stays until the row is rewritten.
     */
    private void setMessageHasAttachment(String messageId, String ownerEmail) {
        if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(ownerEmail)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("message_has_attachment", 1);
        db.update(
                "messages",
                cv,
                "message_id = ? AND message_owner_email = ?",
                new String[]{messageId, ownerEmail}
        );
    }

    /**
     * Only the message id is tested for emptiness here; a null owner is turned into the text null
     * by String.valueOf and matches no ordinary row, giving 0.
     */
    public int getMessageHasAttachment(String messageId, String ownerEmail) {
        if (TextUtils.isEmpty(messageId)) {
            return 0;
        }

        String sql = String.format(
                "SELECT %s FROM %s WHERE %s = ? AND %s = ?",
                "message_has_attachment",
                "messages",
                "message_id",
                "message_owner_email"
        );

        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{messageId, String.valueOf(ownerEmail)});
        int hasAttachment = 0;
        try {
            if (cursor.moveToFirst()) {
                do {
                    hasAttachment = cursor.getInt(cursor.getColumnIndex("message_has_attachment"));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return hasAttachment;
    }


    /**
     * Sets message_body_load to 1, the value getMessageBodyLoad reads back for this id and owner.
     */
    private void setMessageBodyLoaded(String messageId, String ownerEmail) {
        if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(ownerEmail)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("message_body_load", 1);
        db.update(
                "messages",
                cv,
                "message_id = ? AND message_owner_email = ?",
                new String[]{messageId, ownerEmail}
        );
    }


    /**
     * Inserts a link when getMessageFolderLink finds none for the same message id and folder id,
     * in its own transaction; the existence check does not compare owner, so the pair alone
     * decides whether a row is added.
     */
    private void saveMessageFolderLink(String messageId, int folderId, String ownerEmail) {
        SQLiteDatabase db = getWritableDatabase();

        if (getMessageFolderLink(messageId, folderId) == null) {
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("message_id", messageId);
                cv.put("folder_id", folderId);
                cv.put("owner_email", ownerEmail);
                db.insertOrThrow(
                        "message_folder",
                        null,
                        cv
                );
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Crashlytics.logException(e);
            } finally {
                db.endTransaction();
            }
        }
    }

    @Nullable
    private NamedCount getMessageFolderLink(String messageId, int folderId) {
        if (TextUtils.isEmpty(messageId)) {
            return null;
        }
        String sql = String.format(
                "SELECT * FROM %s WHERE %s = ? AND %s = '%s'",
                "message_folder",
                "message_id",
                "folder_id",
                folderId
        );
        Cursor cursor = getReadableDatabase().rawQuery(
                sql,
                new String[]{messageId}
        );
        NamedCount message = null;
        try {
            if (cursor.moveToFirst()) {
                do {
                    int deletedStatus = cursor.getInt(cursor.getColumnIndex("folder_id"));
                    String msgId = cursor.getString((cursor.getColumnIndex("message_id")));
                    message = new NamedCount(msgId, deletedStatus);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return message;
    }

    /**
     * Removes the folder links of a message id held by one owner. An empty id does nothing.
     */
    public void deleteMessageFolderLinks(String messageId, String ownerEmail) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Inside the try, so a null ownerEmail, which Android refuses as a bind argument,
            // throws here and is logged while the transaction rolls back and the links stay.
            db.delete(
                    "message_folder",
                    "message_id = ? AND owner_email = ?",
                    new String[]{
                            messageId, ownerEmail
                    }
            );
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Crashlytics.logException(e);

        } finally {
            db.endTransaction();
        }
    }

    // ================================
    // ACCOUNTS
    // ===============================

    public void saveAccount(@NonNull BaseAccount account) {

        // Inserts a new account row when getAccountByEmail finds none, otherwise hands the account
        // to updateAccountCredentials. Only the insert path writes the default notification
        // filter, signature, avatar, GCM token and server hosts, ports and security types, so
        // later saves keep what was changed since.
        SQLiteDatabase db = getWritableDatabase();
        BaseAccount baseAccount = getAccountByEmail(account.email);
        if (baseAccount == null) {
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("email", account.email);
                cv.put("name", account.name);
                cv.put("auth_method", account.authMethod);
                cv.put("provider", account.provider);
                cv.put("default_avatar_id", account.defaultAvatarId);
                cv.put("avatar", account.avatar);
                cv.put("gcm_token", account.gcmToken);
                // Branches on the runtime type: an OauthAccount stores its five token fields;
                // PasswordAccount and CustomAccount go through the password branch; any other type
                // stores neither tokens nor passwords.
                if (!(account instanceof PasswordAccount) && !(account instanceof CustomAccount)) {
                    if (account instanceof OauthAccount) {
                        OauthAccount oauthAccount = (OauthAccount) account;
                        cv.put("refresh_token", oauthAccount.refreshToken);
                        cv.put("access_token", oauthAccount.accessToken);
                        cv.put("expires_in", oauthAccount.expiresIn);
                        cv.put("created_time", oauthAccount.issuedAt);
                        cv.put("token_type", oauthAccount.tokenType);
                    }
                } else {
                    PasswordAccount passwordAccount = (PasswordAccount) account;
                    // The IMAP login password is written both to password and, when not empty, to
                    // imap_password.
                    cv.put("password", passwordAccount.getImapLoginPassword());
                    // Empty user names and passwords are left out, so those columns stay NULL
                    // rather than holding an empty string.
                    if (!TextUtils.isEmpty(passwordAccount.getImapUsername())) {
                        cv.put("imap_username", passwordAccount.getImapUsername());
                    }
                    if (!TextUtils.isEmpty(passwordAccount.getImapLoginPassword())) {
                        cv.put("imap_password", passwordAccount.getImapLoginPassword());
                    }
                    if (!TextUtils.isEmpty(passwordAccount.getSmtpUsername())) {
                        cv.put("smtp_username", passwordAccount.getSmtpUsername());
                    }
                    if (!TextUtils.isEmpty(passwordAccount.getSmtpPassword())) {
                        cv.put("smtp_password", passwordAccount.getSmtpPassword());
                    }
                }
                // The notification column holds the filter's string form; readers such as
                // getAccountWithFolders hand it back as a plain string, not as the filter type.
                cv.put("notification", NotificationFilter.All_Mails.toString());
                cv.put("signature", "Have a good ExampleApp");
                cv.put("imap_hostname", account.imapHost);
                cv.put("imap_port", account.imapPort);
                cv.put("imap_security_type", account.imapSecurity);
                cv.put("smtp_hostname", account.smtpHost);
                cv.put("smtp_port", account.smtpPort);
                cv.put("smtp_security_type", account.smtpSecurity);
                db.insertOrThrow(
                        "accounts",
                        null,
                        cv
                );
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Crashlytics.logException(e);
            } finally {
                db.endTransaction();
            }
        } else {
            // An account already stored keeps its notification and signature; the credentials
            // update writes identity and secrets only.
            this.updateAccountCredentials(account);
        }
    }

    /**
     * Returns the number of rows changed: 0 when no account has this email, otherwise 1, since
     * email is the primary key.
     */
    private int setAccountGcmToken(String accountEmail, String gcmToken) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("gcm_token", gcmToken);
        return db.update(
                "accounts",
                cv,
                "email = ?",
                new String[]{accountEmail}
        );
    }

    /**
     * Same row-count rule as setAccountGcmToken: 0 for an unknown email, 1 otherwise.
     */
    private int setAccountIoAccountId(String accountEmail, String ioAccountId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("io_account_id", ioAccountId);
        return db.update(
                "accounts",
                cv,
                "email = ?",
                new String[]{accountEmail}
        );
    }

    /**
     * Same row-count rule as setAccountGcmToken, writing web_hook_id instead.
     */
    private int setAccountWebHookId(String accountEmail, String webHookId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("web_hook_id", webHookId);
        return db.update(
                "accounts",
                cv,
                "email = ?",
                new String[]{accountEmail}
        );
    }

    @Nullable
    public BaseAccount getAccountByIoAccountId(String ioAccountId) {
        String query = String.format(
                "SELECT * FROM %s WHERE %s = ?",
                "accounts",
                "io_account_id"
        );
        Cursor cursor = getReadableDatabase().rawQuery(query, new String[]{String.valueOf(ioAccountId)});
        BaseAccount result = null;
        try {
            if (cursor.moveToFirst()) {
                do {
                    result = AccountTable.accountFromCursor(cursor, this);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    @NonNull
    public List<BaseAccount> getAccounts() {
        String query = String.format(
                "SELECT * FROM %s",
                "accounts"
        );
        Cursor cursor = getReadableDatabase().rawQuery(query, null);
        List<BaseAccount> result = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    BaseAccount account = AccountTable.accountFromCursor(cursor, this);
                    if (account != null) {
                        result.add(account);
                    }
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    @Nullable
    public BaseAccount getAccountByEmail(String accountEmail) {
        String query = String.format(
                "SELECT * FROM %s WHERE %s = ?",
                "accounts",
                "email"
        );
        Cursor cursor = getReadableDatabase().rawQuery(query, new String[]{String.valueOf(accountEmail)});
        BaseAccount result = null;
        try {
            if (cursor.moveToFirst()) {
                do {
                    result = AccountTable.accountFromCursor(cursor, this);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Clears the accounts table alone; messages, folders, threads, contacts and links of those
     * accounts remain.
     */
    private void deleteAllAccounts() {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(
                    "accounts",
                    null,
                    null
            );
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes one account and every row keyed by its email from seven tables in one transaction.
     * An exception in any delete skips setTransactionSuccessful, so endTransaction rolls all seven
     * back together. message_attachment has no owner column and is left untouched.
     */
    private void deleteAccountData(String accountEmail) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {


            db.delete(
                    "accounts",
                    "email = ?",
                    new String[]{accountEmail}
            );
            db.delete(
                    "messages",
                    "message_owner_email = ?",
                    new String[]{accountEmail}
            );
            db.delete(
                    "threads",
                    "thread_owner_email = ?",
                    new String[]{accountEmail}
            );
            db.delete(
                    "contacts",
                    "owner_email = ?",
                    new String[]{accountEmail}
            );
            db.delete(
                    "folders",
                    "folder_owner_email = ?",
                    new String[]{accountEmail}
            );
            db.delete(
                    "thread_folder",
                    "owner_email = ?",
                    new String[]{accountEmail}
            );
            db.delete(
                    "message_folder",
                    "owner_email = ?",
                    new String[]{accountEmail}
            );
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Overwrites all five token fields from the account, nulls included; returns the rows changed,
     * 0 when the email is not stored.
     */
    public int updateOAuthTokens(@NonNull OauthAccount account) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("refresh_token", account.refreshToken);
        cv.put("access_token", account.accessToken);
        cv.put("token_type", account.tokenType);
        cv.put("expires_in", account.expiresIn);
        cv.put("created_time", account.issuedAt);

        return db.update(
                "accounts",
                cv,
                "email = ?",
                new String[]{account.email}
        );
    }

    /**
     * Writes the password column alone; imap_password, which saveAccount fills with the same
     * value, keeps its old value.
     */
    private int updatePassword(@NonNull PasswordAccount account) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("password", account.getImapLoginPassword());

        return db.update(
                "accounts",
                cv,
                "email = ?",
                new String[]{account.email}
        );
    }

    /**
     * Rewrites identity fields and the credentials for the account's runtime type. For a
     * PasswordAccount, password and imap_password are written even when empty, and smtp_password
     * only when not empty; for an OauthAccount the token fields are written. User names, hosts,
     * ports, avatar, notification and signature are not touched.
     */
    private int updateAccountCredentials(@NonNull BaseAccount account) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // email is both written and used in the WHERE clause, so the primary key keeps its value.
        cv.put("email", account.email);
        cv.put("name", account.name);
        cv.put("auth_method", account.authMethod);
        cv.put("provider", account.provider);
        if (account instanceof PasswordAccount) {
            cv.put("password", ((PasswordAccount) account).getImapLoginPassword());
            cv.put("imap_password", ((PasswordAccount) account).getImapLoginPassword());
            if (!TextUtils.isEmpty(((PasswordAccount) account).getSmtpPassword())) {
                cv.put("smtp_password", ((PasswordAccount) account).getSmtpPassword());
            }
        } else if (account instanceof OauthAccount) {
            OauthAccount oauthAccount = (OauthAccount) account;
            cv.put("refresh_token", oauthAccount.refreshToken);
            cv.put("access_token", oauthAccount.accessToken);
            cv.put("expires_in", oauthAccount.expiresIn);
            cv.put("created_time", oauthAccount.issuedAt);
            cv.put("token_type", oauthAccount.tokenType);
        }

        return db.update(
                "accounts",
                cv,
                "email = ?",
                new String[]{account.email}
        );
    }

    /**
     * Returns 1 when an account with this email exists, 0 otherwise, the same rule as the other
     * single-column account setters.
     */
    private int setAccountName(String displayName, String accountEmail) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("name", displayName);
        return db.update(
                "accounts",
                cv,
                "email = ?",
                new String[]{
                        accountEmail
                }
        );
    }


    // ================================
    // FOLDERS
    // ===============================

    public void saveFolder(@NonNull MailTimeFolder folder) {
        // Inserts when getFolder finds no row for this full name and owner, otherwise updateFolder
        // rewrites the counts and names; attributes and is_local are written on insert and never
        // by the update.
        SQLiteDatabase db = getWritableDatabase();

        MailTimeFolder mailTimeFolder = getFolder(folder.fullName, folder.ownerEmail);
        if (mailTimeFolder == null) {
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("name", folder.name);
                cv.put("full_name", folder.fullName);
                cv.put("total_msg_count", folder.totalMsgCount);
                cv.put("unread_msg_count", folder.unreadMsgCount);
                cv.put("new_msg_count", folder.newMsgCount);
                cv.put("parent_full_name", folder.parentFullName);
                cv.put("folder_owner_email", folder.ownerEmail);
                // Joiner with "," joins the attributes, for example the two values \HasChildren
                // and \Sent become \HasChildren,\Sent. A null attributes value or a null element
                // makes join throw, which the catch logs, and the folder is not saved.
                cv.put("attributes", Joiner.on(",").join(folder.attributes));
                cv.put("is_local", folder.isLocal ? 1 : 0);
                db.insertOrThrow(
                        "folders",
                        null,
                        cv
                );
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Crashlytics.logException(e);
            } finally {
                db.endTransaction();
            }
        } else {
            this.updateFolder(folder);

        }
    }

    @Nullable
    private MailTimeFolder getFolderById(int id) {
        String query = String.format(
                "SELECT * FROM %s WHERE %s = %d",
                "folders",
                "id",
                id
        );
        Cursor cursor = getReadableDatabase().rawQuery(query, null);
        MailTimeFolder result = null;
        try {
            if (cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String fullname = cursor.getString(cursor.getColumnIndex("full_name"));
                    int totalMsgCount = cursor.getInt(cursor.getColumnIndex("total_msg_count"));
                    int newMsgCount = cursor.getInt(cursor.getColumnIndex("new_msg_count"));
                    int unreadMsgCount = cursor.getInt(cursor.getColumnIndex("unread_msg_count"));
                    String parentFullName = cursor.getString(cursor.getColumnIndex("parent_full_name"));
                    String owner = cursor.getString(cursor.getColumnIndex("folder_owner_email"));
                    String attributes = cursor.getString(cursor.getColumnIndex("attributes"));
                    int isLocal = cursor.getInt(cursor.getColumnIndex("is_local"));
                    // split(",") undoes the join in saveFolder. An empty stored string gives a
                    // one-element array holding an empty string, and a NULL column makes split
                    // throw, which is logged and leaves result null.
                    String[] attrs = attributes.split(",");

                    result = new MailTimeFolder(name,
                            fullname,
                            totalMsgCount,
                            newMsgCount,
                            unreadMsgCount,
                            parentFullName,
                            owner,
                            attrs,
                            isLocal == 1
                    );
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the id of the last matching folder row, or 0 when none matches; AUTOINCREMENT ids
     * here start at 1, so 0 stands for no folder. Callers store this id directly in link rows.
     */
    private int getFolderIdByFullName(String folderFullName, String ownerEmail) {
        int folderId = 0;
        String query = String.format(
                "SELECT * FROM %s WHERE %s = ? AND %s = ?",
                "folders",
                "full_name",
                "folder_owner_email"
        );
        Cursor cursor = getReadableDatabase().rawQuery(
                query,
                new String[]{folderFullName, String.valueOf(ownerEmail)}
        );
        try {
            if (cursor.moveToFirst()) {
                do {
                    folderId = cursor.getInt(cursor.getColumnIndex("id"));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return folderId;
    }

    @Nullable
    public MailTimeFolder getFolder(String folderFullName, String ownerEmail) {
        String query = String.format(
                "SELECT * FROM %s WHERE %s = ? AND %s = ?",
                "folders",
                "full_name",
                "folder_owner_email"
        );
        Cursor cursor = getReadableDatabase().rawQuery(
                query,
                new String[]{folderFullName, ownerEmail}
        );
        MailTimeFolder result = null;
        try {
            if (cursor.moveToFirst()) {
                do {
                    String fullname = cursor.getString(cursor.getColumnIndex("full_name"));
                    int totalMsgCount = cursor.getInt(cursor.getColumnIndex("total_msg_count"));
                    int newMsgCount = cursor.getInt(cursor.getColumnIndex("new_msg_count"));
                    int unreadMsgCount = cursor.getInt(cursor.getColumnIndex("unread_msg_count"));
                    String parentFullName = cursor.getString(cursor.getColumnIndex("parent_full_name"));
                    String attributes = cursor.getString(cursor.getColumnIndex("attributes"));
                    int isLocal = cursor.getInt(cursor.getColumnIndex("is_local"));
                    String[] attrs = attributes.split(",");

                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    result = new MailTimeFolder(name,
                            fullname,
                            totalMsgCount,
                            newMsgCount,
                            unreadMsgCount,
                            parentFullName,
                            ownerEmail,
                            attrs,
                            isLocal == 1
                    );
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    @NonNull
    public List<MailTimeFolder> getFolders(String accountEmail) {
        String query = String.format(
                "SELECT * FROM %s WHERE %s = ? ",
                "folders",
                "folder_owner_email"
        );

        Cursor cursor = getReadableDatabase().rawQuery(query, new String[]{String.valueOf(accountEmail)});
        List<MailTimeFolder> result = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String fullName = cursor.getString(cursor.getColumnIndex("full_name"));
                    int totalMsgCount = cursor.getInt(cursor.getColumnIndex("total_msg_count"));
                    int newMsgCount = cursor.getInt(cursor.getColumnIndex("new_msg_count"));
                    int unreadMsgCount = cursor.getInt(cursor.getColumnIndex("unread_msg_count"));
                    String parentFullName = cursor.getString(cursor.getColumnIndex("parent_full_name"));
                    String attributes = cursor.getString(cursor.getColumnIndex("attributes"));
                    int isLocal = cursor.getInt(cursor.getColumnIndex("is_local"));
                    String[] attrs = attributes.split(",");

                    result.add(new MailTimeFolder(name,
                            fullName,
                            totalMsgCount,
                            newMsgCount,
                            unreadMsgCount,
                            parentFullName,
                            accountEmail,
                            attrs,
                            isLocal == 1));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Matches by full name and owner, so full_name is written back with the same value it was
     * matched on; a folder cannot be renamed through this method because its name is also the
     * lookup key. Returns the rows changed.
     */
    private int updateFolder(@NonNull MailTimeFolder folder) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("total_msg_count", folder.totalMsgCount);
        cv.put("new_msg_count", folder.newMsgCount);
        cv.put("unread_msg_count", folder.unreadMsgCount);
        cv.put("name", folder.name);
        cv.put("full_name", folder.fullName);
        cv.put("parent_full_name", folder.parentFullName);

        return db.update(
                "folders",
                cv,
                "full_name = ? AND folder_owner_email = ?",
                new String[]{folder.fullName, folder.ownerEmail}
        );
    }


    /**
     * Empties folders, messages and message_folder for every account in one transaction; threads,
     * thread_folder, contacts and attachments are kept. Without setTransactionSuccessful, a
     * failure in any delete rolls all three back.
     */
    private void deleteAllFolderData() {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(
                    "folders",
                    null,
                    null
            );
            db.delete(
                    "messages",
                    null,
                    null
            );
            db.delete(
                    "message_folder",
                    null,
                    null
            );
            db.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
    }

    // ================================
    // CONTACTS
    // ================================


    @Nullable
    public MailTimeContact getContact(String email, String ownerEmail) {
        // Looks up one contact by address and owner, returning null for an empty input or no
        // match. The address and owner passed in are used for the contact rather than read back,
        // and has_avatar becomes true only for a stored 1. A read error ends the loop and the
        // method returns what it had.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(ownerEmail)) {
            return null;
        }
        String query = String.format(
                "SELECT * FROM %s WHERE %s = ? AND %s = ?",
                "contacts",
                "email",
                "owner_email"
        );
        Cursor cursor = getReadableDatabase().rawQuery(
                query,
                new String[]{email, ownerEmail}
        );
        MailTimeContact result = null;
        try {
            if (cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    int isFavorite = cursor.getInt(cursor.getColumnIndex("is_favorite"));
                    int isRecent = cursor.getInt(cursor.getColumnIndex("is_recent"));
                    int isImportant = cursor.getInt(cursor.getColumnIndex("is_important"));
                    int defaultAvatarId = cursor.getInt(cursor.getColumnIndex("default_avatar_id"));
                    int hasAvatar = cursor.getInt(cursor.getColumnIndex("has_avatar"));
                    String avatarColor = cursor.getString(cursor.getColumnIndex("avatar_uri"));
                    result = new MailTimeContact(
                            name,
                            email,
                            ownerEmail,
                            isFavorite,
                            isRecent,
                            isImportant,
                            defaultAvatarId,
                            hasAvatar == 1,
                            avatarColor
                    );
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            String tag = MailTimeApplication.logTag;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
    // ================================
    // ACCOUNT FOLDER LINKS
    // ===============================

    @NonNull
    public List<LegacyAccount> getAccountsWithFolders() {
        // Builds one LegacyAccount per account row, each with a map from folder full name to
        // folder from getFolders; that nested query runs while this cursor is still open, one
        // extra query per account. Ports come from the TEXT columns through getInt, which yields
        // the number for numeric text and 0 for NULL.
        String query = String.format(
                "SELECT * FROM %s",
                "accounts"
        );
        Cursor cursor = getReadableDatabase().rawQuery(query, null);
        List<LegacyAccount> result = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    String email = cursor.getString(cursor.getColumnIndex("email"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String authMethod = cursor.getString(cursor.getColumnIndex("auth_method"));
                    String provider = cursor.getString(cursor.getColumnIndex("provider"));
                    String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                    String imapPassword = cursor.getString(cursor.getColumnIndex("account_default"));
                    String notification = cursor.getString(cursor.getColumnIndex("notification"));
                    String signature = cursor.getString(cursor.getColumnIndex("signature"));
                    int defaultAvatarId = cursor.getInt(cursor.getColumnIndex("default_avatar_id"));

                    String imapHost = cursor.getString(cursor.getColumnIndex("imap_hostname"));
                    int imapPort = cursor.getInt(cursor.getColumnIndex("imap_port"));
                    int imapSecurityType = cursor.getInt(cursor.getColumnIndex("imap_security_type"));

                    String smtpHost = cursor.getString(cursor.getColumnIndex("smtp_hostname"));
                    int smtpPort = cursor.getInt(cursor.getColumnIndex("smtp_port"));
                    int smtpSecurityType = cursor.getInt(cursor.getColumnIndex("smtp_security_type"));

                    List<MailTimeFolder> folders = getFolders(email);
                    // A later folder with the same full name replaces the earlier one in the map,
                    // so the map holds one entry per distinct full name.
                    Map<String, MailTimeFolder> folderMap = new HashMap<>();
                    for (MailTimeFolder folder : folders) {
                        folderMap.put(folder.fullName, folder);
                    }

                    LegacyAccount account = new LegacyAccount(
                            authMethod,
                            email,
                            name,
                            provider,
                            folderMap,
                            avatar,
                            imapPassword,
                            notification,
                            signature,
                            defaultAvatarId,
                            imapHost,
                            smtpHost,
                            imapSecurityType,
                            smtpSecurityType,
                            imapPort,
                            smtpPort
                    );

                    result.add(account);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Writes only the non-null fields among name, avatar, notification and signature, so null
     * means keep the stored value. With all four null the ContentValues is empty, and
     * SQLiteDatabase.update throws IllegalArgumentException for empty values. Returns the rows
     * changed.
     */
    public int updateAccountFields(@NonNull LegacyAccount account) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        if (account.name != null) {
            cv.put("name", account.name);
        }
        if (account.avatar != null) {
            cv.put("avatar", account.avatar);
        }
        if (account.notification != null) {
            cv.put("notification", account.notification);
        }
        if (account.signature != null) {
            cv.put("signature", account.signature);
        }

        return db.update(
                "accounts",
                cv,
                "email = ?",
                new String[]{account.email}
        );
    }

    @Nullable
    public LegacyAccount getAccountWithFolders(String accountEmail) {
        String query = String.format(
                "SELECT * FROM %s WHERE %s = ?",
                "accounts",
                "email"
        );
        Cursor cursor = getReadableDatabase().rawQuery(
                query,
                new String[]{accountEmail}
        );
        // The folder map is built before the account row is read, so this query runs even when the
        // email has no account.
        List<MailTimeFolder> folders = getFolders(accountEmail);
        Map<String, MailTimeFolder> folderMap = new HashMap<>();
        for (MailTimeFolder folder : folders) {
            folderMap.put(folder.fullName, folder);
        }
        LegacyAccount result = null;
        try {
            if (cursor.moveToFirst()) {
                do {

                    String email = cursor.getString(cursor.getColumnIndex("email"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String authMethod = cursor.getString(cursor.getColumnIndex("auth_method"));
                    String provider = cursor.getString(cursor.getColumnIndex("provider"));
                    String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                    String imapPassword = cursor.getString(cursor.getColumnIndex("account_default"));
                    String notification = cursor.getString(cursor.getColumnIndex("notification"));
                    String signature = cursor.getString(cursor.getColumnIndex("signature"));
                    int defaultAvatarId = cursor.getInt(cursor.getColumnIndex("default_avatar_id"));

                    String imapHost = cursor.getString(cursor.getColumnIndex("imap_hostname"));
                    String imapLogin = cursor.getString(cursor.getColumnIndex("imap_username"));
                    String imapPswd = cursor.getString(cursor.getColumnIndex("imap_password"));
                    String imapPort = cursor.getString(cursor.getColumnIndex("imap_port"));
                    int imapSecurityType = cursor.getInt(cursor.getColumnIndex("imap_security_type"));

                    String smtpHost = cursor.getString(cursor.getColumnIndex("smtp_hostname"));
                    String smtpLogin = cursor.getString(cursor.getColumnIndex("smtp_username"));
                    String smtpPswd = cursor.getString(cursor.getColumnIndex("smtp_password"));
                    String smtpPort = cursor.getString(cursor.getColumnIndex("smtp_port"));
                    int smtpSecurityType = cursor.getInt(cursor.getColumnIndex("smtp_security_type"));

                    // Ports are read as strings and parsed with Integer.valueOf while the
                    // constructor arguments are evaluated, so a NULL or non-numeric port throws
                    // NumberFormatException before result is assigned; the catch logs it and null
                    // comes back.
                    result = new LegacyAccount(
                            authMethod,
                            email,
                            name,
                            provider,
                            folderMap,
                            avatar,
                            imapPassword,
                            notification,
                            signature,
                            defaultAvatarId,
                            imapHost,
                            smtpHost,
                            imapSecurityType,
                            smtpSecurityType,
                            Integer.valueOf(imapPort),
                            Integer.valueOf(smtpPort)
                    );
                    result.settings = new AccountRecord(
                            email,
                            imapHost,
                            imapLogin,
                            imapPswd,
                            imapPort,
                            imapSecurityType,
                            smtpHost,
                            smtpLogin,
                            smtpPswd,
                            smtpPort,
                            smtpSecurityType
                    );
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Overwrites all ten server columns from the record, nulls included, for the account with this
     * email; the number of rows changed is not returned.
     */
    public void updateImapSmtpSettings(@NonNull AccountRecord record, String email) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("imap_hostname", record.imapHost);
        cv.put("imap_username", record.imapUsername);
        cv.put("imap_password", record.imapPassword);
        cv.put("imap_port", record.imapPort);
        cv.put("imap_security_type", record.imapSecurity);
        cv.put("smtp_hostname", record.smtpHost);
        cv.put("smtp_username", record.smtpUsername);
        cv.put("smtp_password", record.smtpPassword);
        cv.put("smtp_port", record.smtpPort);
        cv.put("smtp_security_type", record.smtpSecurity);

        db.update(
                "accounts",
                cv,
                "email = ? ",
                new String[]{email}
        );
    }

    /**
     * Deletes outside a transaction and matches both address and owner, unlike the contact flag
     * setters below, which match address alone.
     */
    private void deleteContact(String email, String ownerEmail) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(
                "contacts",
                "email = ? And owner_email = ? ",
                new String[]{
                        email,
                        ownerEmail
                }
        );
    }

    /**
     * First removes from the caller's set every contact already stored for its owner, so the set
     * passed in is changed and its iterator must support remove. The remaining contacts are
     * inserted in one transaction: an SQLException in any insert rolls all of them back, while
     * other exception types also roll back but propagate to the caller.
     */
    public void saveContacts(@NonNull Set<MailTimeContact> contacts) {

        Iterator<MailTimeContact> iterator = contacts.iterator();
        while (iterator.hasNext()) {
            MailTimeContact next = iterator.next();
            if (getContact(next.mEmail, next.ownerEmail) != null) {
                iterator.remove();
            }

        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (MailTimeContact contact : contacts) {
                ContentValues cv = new ContentValues();
                // The stored name comes from MailUtils.displayName applied to name and address,
                // not from mName directly, so getContact can return a name different from the one
                // passed in.
                cv.put("name", MailUtils.displayName(contact.mName, contact.mEmail));
                cv.put("email", contact.mEmail);
                cv.put("owner_email", contact.ownerEmail);
                cv.put("is_recent", contact.isRecent);
                cv.put("is_favorite", contact.isFavorite);
                cv.put("is_important", contact.isImportant);
                cv.put("default_avatar_id", contact.mDefaultBackgroundId);
                cv.put("has_avatar", contact.hasAvatar ? 1 : 0);
                cv.put("avatar_uri", contact.avatarUri);
                db.insertOrThrow(
                        "contacts",
                        null,
                        cv
                );
            }

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Crashlytics.logException(e);
            Crashlytics.logException(e);
        } finally {
            db.endTransaction();
        }
    }

    public void saveContact(@NonNull MailTimeContact contact) {
        // Single-contact form of saveContacts: inserts when getContact finds nothing and otherwise
        // does nothing, so changed flags on an existing contact are not written.
        MailTimeContact singleContact = getContact(contact.mEmail, contact.ownerEmail);
        if (singleContact == null) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();

            try {
                ContentValues cv = new ContentValues();
                cv.put("name", MailUtils.displayName(contact.mName, contact.mEmail));
                cv.put("email", contact.mEmail);
                cv.put("owner_email", contact.ownerEmail);
                cv.put("is_recent", contact.isRecent);
                cv.put("is_favorite", contact.isFavorite);
                cv.put("is_important", contact.isImportant);
                cv.put("default_avatar_id", contact.mDefaultBackgroundId);
                cv.put("has_avatar", contact.hasAvatar ? 1 : 0);
                cv.put("avatar_uri", contact.avatarUri);
                db.insertOrThrow(
                        "contacts",
                        null,
                        cv
                );
                db.setTransactionSuccessful();

            } catch (SQLException e) {
                Crashlytics.logException(e);
                Crashlytics.logException(e);
            } finally {
                db.endTransaction();
            }

        }

    }

    /**
     * Matches on email alone, so the flag changes for this address under every owner that has it
     * as a contact; returns how many rows changed.
     */
    private int setContactFavorite(String contactEmail, int value) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("is_favorite", value);
        return db.update(
                "contacts",
                cv,
                "email = ? ",
                new String[]{contactEmail}
        );
    }

    /**
     * Sets is_recent and is_important to the same value for every row with this address, across
     * all owners; returns the rows changed.
     */
    public int setContactRecentAndImportant(String email, int value) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("is_recent", value);
        cv.put("is_important", value);
        return db.update(
                "contacts",
                cv,
                "email = ? ",
                new String[]{email}
        );
    }

    @NonNull
    public List<String> getRecentContactEmails(String accountEmail) {
        String query = String.format(
                "SELECT * FROM %s WHERE %s = '%s' AND %s = ?",
                "contacts",
                "is_recent",
                1,
                "owner_email"
        );
        Cursor cursor = getReadableDatabase().rawQuery(
                query,
                new String[]{accountEmail}
        );
        List<String> result = new ArrayList<>();

        try {
            if (cursor.moveToFirst()) {
                do {
                    String email = cursor.getString(cursor.getColumnIndex("email"));
                    result.add(email);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Sets is_important for every row with this address, across owners, and returns how many rows
     * changed.
     */
    public int setContactImportant(String email, int value) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("is_important", value);
        return db.update(
                "contacts",
                cv,
                "email = ? ",
                new String[]{email}
        );
    }

    private int setAccountAvatar(String imapHostName, String avatarPath) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("avatar", "file://" + avatarPath);
        return db.update(
                "accounts",
                cv,
                "email = ? ",
                new String[]{imapHostName}
        );
    }

// ================================
// THREADS
// ===============================

    @Nullable
    public ConversationThread saveThread(String owner,
                                         String subject,
                                         long latestReceiveDate,
                                         String folderFullName,
                                         String lastMessageId,
                                         int isChat) {
        // Creates a thread row with a message count of 1 and returns it with its new row id, then
        // links it to the folder named by folderFullName for this owner in a second transaction.
        // If the insert fails, the thread stays null and id stays 0, and the link step still runs
        // with thread id 0.
        SQLiteDatabase db = getWritableDatabase();
        ConversationThread thread = null;
        long id = 0;
        db.beginTransaction();

        try {

            ContentValues cv = new ContentValues();
            cv.put("thread_owner_email", owner);
            cv.put("thread_subject", subject);
            cv.put("thread_latest_receive_date", latestReceiveDate);
            cv.put("thread_message_count", 1);
            cv.put("thread_last_msg_id", lastMessageId);
            cv.put("thread_is_chat", isChat);
            // insertOrThrow returns the new _id; with AUTOINCREMENT, SQLite never reuses an id
            // freed by a delete, so an old id cannot point at a new thread.
            id = db.insertOrThrow(
                    "threads",
                    null,
                    cv
            );
            db.setTransactionSuccessful();
            thread = new ConversationThread(
                    id,
                    subject,
                    owner,
                    latestReceiveDate,
                    1,
                    lastMessageId,
                    isChat == 1
            );

        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            db.endTransaction();
        }


        // Resolved after the thread transaction has ended; an unknown folder name gives 0, and a
        // link with folder_id 0 is later skipped by getThreadFolders because no folder row has
        // that id.
        int folderId = getFolderIdByFullName(folderFullName, owner);

        // getWritableDatabase hands back the same open database as before, so db1 and db are one
        // connection.
        SQLiteDatabase db1 = getWritableDatabase();

        if (getThreadFolderLink(id, folderId) == null) {
            db1.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("thread_id", id);
                cv.put("folder_id", folderId);
                cv.put("owner_email", owner);
                db1.insertOrThrow(
                        "thread_folder",
                        null,
                        cv
                );
                db1.setTransactionSuccessful();
            } catch (Exception e) {
                Crashlytics.logException(e);
            } finally {
                db1.endTransaction();
            }

        }

        return thread;
    }

    @Nullable
    public ConversationThread getThread(long id, String owner) {

        String query = String.format(
                "SELECT * FROM %s WHERE %s = '%s' AND %s = ?",
                "threads",
                "_id",
                id,
                "thread_owner_email"
        );

        Cursor cursor = getReadableDatabase().rawQuery(query, new String[]{String.valueOf(owner)});
        ConversationThread result = null;
        // Read before the thread row and keyed by thread id alone, so the folder queries run even
        // when no thread matches.
        List<MailTimeFolder> threadFolders = getThreadFolders(id);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // fromCursor builds the thread from the row's columns, and the folder list
                    // read above is then placed on it.
                    result = ConversationThread.fromCursor(cursor);
                    result.folders = threadFolders;
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    @NonNull
    public List<ConversationThread> getThreadsBySubject(String subject, String ownerEmail) {

        String query = String.format(
                "SELECT * FROM %s WHERE %s = ? AND %s = ?",
                "threads",
                "thread_subject",
                "thread_owner_email"
        );

        Cursor cursor = getReadableDatabase().rawQuery(query, new String[]{subject, String.valueOf(ownerEmail)});
        List<ConversationThread> result = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    ConversationThread thread = ConversationThread.fromCursor(cursor);
                    thread.folders = getThreadFolders(thread.id);
                    result.add(thread);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Adds one to the stored count and makes this message the latest, with its receive date,
     * without comparing it to the stored date. Example: a thread with count 3 becomes 4 and its
     * last message id becomes this message's id. Nothing is written when getThread finds no thread
     * for the message's thread id and owner, as with the default -1.
     */
    private void updateThreadWithMessage(@NonNull MailTimeMessageMeta message) {
        ConversationThread conversationThread = getThread(message.mThreadId, message.mOwnerEmail);
        if (conversationThread != null) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("thread_message_count", conversationThread.messageCount + 1);
            cv.put("thread_latest_receive_date", message.mReceiveDate);
            cv.put("thread_last_msg_id", message.mMessageId);
            cv.put("thread_is_chat", conversationThread.chat ? 1 : 0);

            db.update(
                    "threads",
                    cv,
                    "_id = ? AND thread_owner_email = ?",
                    new String[]{
                            String.valueOf(conversationThread.id),
                            conversationThread.email
                    }
            );
        }

    }

    /**
     * Writes count, latest date, last message id and chat flag from the object; subject is not
     * changed and the owner serves only to match the row. Returns the rows changed.
     */
    public int updateThread(@NonNull ConversationThread thread) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("thread_message_count", thread.messageCount);
        cv.put("thread_latest_receive_date", thread.latestReceiveDate);
        cv.put("thread_last_msg_id", thread.lastMessageId);
        cv.put("thread_is_chat", thread.chat ? 1 : 0);

        return db.update(
                "threads",
                cv,
                "_id = ? AND thread_owner_email = ?",
                new String[]{
                        String.valueOf(thread.id),
                        thread.email
                }
        );
    }

    /**
     * Stores the flag as 1 or 0 and returns 0 when id and owner match no thread.
     */
    public int setThreadChat(long threadId, String ownerEmail, boolean isChat) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("thread_is_chat", isChat ? 1 : 0);
        return db.update(
                "threads",
                cv,
                "_id = ? AND thread_owner_email = ?",
                new String[]{
                        String.valueOf(threadId),
                        ownerEmail
                }
        );
    }


    /**
     * Deletes the thread row and its folder links by id alone, in two separate statements without
     * a transaction; messages keep their message_thread_id.
     */
    public void deleteThread(int currentThreadId) {

        SQLiteDatabase db = getWritableDatabase();
        db.delete(
                "threads",
                "_id = ?",
                new String[]{
                        String.valueOf(currentThreadId)

                }
        );
        SQLiteDatabase db1 = getWritableDatabase();
        db1.delete(
                "thread_folder",
                "thread_id = ? ",
                new String[]{
                        String.valueOf(currentThreadId)

                }
        );
    }

    @NonNull
    public List<MailTimeFolder> getThreadFolders(long threadId) {
        String query = String.format(
                "SELECT * FROM %s WHERE %s = '%s'",
                "thread_folder",
                "thread_id",
                threadId
        );
        Cursor cursor = getReadableDatabase().rawQuery(query, null);
        List<MailTimeFolder> result = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    int folderId = cursor.getInt(cursor.getColumnIndex("folder_id"));
                    MailTimeFolder folder = getFolderById(folderId);
                    if (folder != null) {
                        result.add(folder);
                    }
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;

    }

    @NonNull
    public List<ConversationThread> getThreadsInFolder(String folderFullName, String ownerEmail) {
        String sql = "select * from threads thread, folders fd,thread_folder mf " +
                "where thread._id =  mf.thread_id " +
                "AND fd.id = mf.folder_id " +
                "AND fd.full_name = ? " +
                " AND thread.thread_owner_email = ? ";


        Cursor cursor = getReadableDatabase().rawQuery(
                sql,
                new String[]{
                        folderFullName,
                        String.valueOf(ownerEmail)
                }
        );

        List<ConversationThread> result = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    ConversationThread thread = ConversationThread.fromCursor(cursor);
                    thread.folders = getThreadFolders(thread.id);
                    result.add(thread);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    @NonNull
    public List<ConversationThread> getChatThreadsInFolder(String folderFullName, String ownerEmail) {
        String sql = "select * from threads thread, folders fd,thread_folder mf " +
                "where thread._id =  mf.thread_id " +
                "AND fd.id = mf.folder_id " +
                "AND fd.full_name = ? " +
                " AND thread.thread_owner_email = ? " +
                " AND thread.thread_is_chat = 1 ";


        Cursor cursor = getReadableDatabase().rawQuery(
                sql,
                new String[]{
                        folderFullName,
                        String.valueOf(ownerEmail)
                }
        );

        List<ConversationThread> result = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    ConversationThread thread = ConversationThread.fromCursor(cursor);
                    thread.folders = getThreadFolders(thread.id);
                    result.add(thread);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Inserts a thread-folder link in its own transaction unless getThreadFolderLink already finds
     * this pair; the pair check does not compare owner.
     */
    private void saveThreadFolderLink(long threadId, int folderId, String ownerEmail) {
        SQLiteDatabase db = getWritableDatabase();

        if (getThreadFolderLink(threadId, folderId) == null) {
            db.beginTransaction();
            try {
                ContentValues cv = new ContentValues();
                cv.put("thread_id", threadId);
                cv.put("folder_id", folderId);
                cv.put("owner_email", ownerEmail);
                db.insertOrThrow(
                        "thread_folder",
                        null,
                        cv
                );
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Crashlytics.logException(e);
            } finally {
                db.endTransaction();
            }
        }
    }

    @Nullable
    private Size getThreadFolderLink(long threadId, int folderId) {
        String query = String.format(
                "SELECT * FROM %s WHERE %s = '%s' AND %s = '%s'",
                "thread_folder",
                "thread_id",
                threadId,
                "folder_id",
                folderId
        );
        Cursor cursor = getReadableDatabase().rawQuery(query, null);
        Size threadFolderSize = null;
        try {
            if (cursor.moveToFirst()) {
                do {
                    int folderIdCursor = cursor.getInt(cursor.getColumnIndex("folder_id"));
                    int threadIdCursor = cursor.getInt(cursor.getColumnIndex("thread_id"));


                    threadFolderSize = new Size(
                            threadIdCursor,
                            folderIdCursor
                    );
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return threadFolderSize;
    }

    /**
     * Removes every folder link of the thread and leaves the thread row itself.
     */
    private void deleteThreadFolders(int currentThreadId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(
                "thread_folder",
                "thread_id = ? ",
                new String[]{
                        String.valueOf(currentThreadId)
                }
        );
    }

    @NonNull
    public List<MailTimeMessageMeta> getMessagesInThread(long threadId) {
        String query = String.format(
                "SELECT * FROM %s WHERE %s = '%s' ORDER BY %s ASC",
                "messages",
                "message_thread_id",
                threadId,
                "message_receive_date"
        );

        Cursor cursor = getReadableDatabase().rawQuery(query, null);

        List<MailTimeMessageMeta> result = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    MailTimeMessageMeta message = MailTimeMessageMeta.fromCursor(cursor, this);
                    result.add(message);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    @NonNull
    public List<MessageFolderPair> searchMessages(String query, String ownerEmail) {
        String sql = String.format(
                "SELECT DISTINCT * FROM %s WHERE %s = ? AND (%s LIKE ? OR %s LIKE ? OR %s LIKE ? " +
                        "OR %s LIKE ? OR %s LIKE ?)  ORDER BY %s DESC",
                "messages",
                "message_owner_email",
                "message_subject",
                "message_to_list",
                "message_from_list",
                "message_cc_list",
                "message_bcc_list",
                "message_receive_date"
        );
        String pattern = "%" + query + "%";
        Cursor cursor = getReadableDatabase().rawQuery(
                sql,
                new String[]{
                        String.valueOf(ownerEmail),
                        pattern,
                        pattern,
                        pattern,
                        pattern,
                        pattern
                }
        );

        List<MessageFolderPair> result = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    String fromList = cursor.getString((cursor.getColumnIndex("message_from_list")));
                    String toList = cursor.getString((cursor.getColumnIndex("message_to_list")));
                    String ccList = cursor.getString((cursor.getColumnIndex("message_cc_list")));
                    String bccList = cursor.getString((cursor.getColumnIndex("message_bcc_list")));
                    String subject = cursor.getString((cursor.getColumnIndex("message_subject")));
                    long receiveDate = cursor.getLong((cursor.getColumnIndex("message_receive_date")));
                    String referenceHeader = cursor.getString((cursor.getColumnIndex("message_reference_header")));
                    String messageId = cursor.getString((cursor.getColumnIndex("message_id")));
                    String folderUid = cursor.getString((cursor.getColumnIndex("message_uid_folder")));
                    int isSeen = cursor.getInt((cursor.getColumnIndex("message_seen")));
                    // Parsing the string form of receiveDate gives back the same long value.
                    long timeStamp = Long.parseLong(String.valueOf(receiveDate));
                    int threadId = cursor.getInt((cursor.getColumnIndex("message_thread_id")));
                    String summary = cursor.getString((cursor.getColumnIndex("message_summary")));

                    // The owner passed in is used rather than read from the row, which the query
                    // already pinned to it.
                    MailTimeMessageMeta messageMeta = new MailTimeMessageMeta(
                            subject,
                            timeStamp,
                            referenceHeader,
                            messageId,
                            folderUid,
                            toList,
                            fromList,
                            ccList,
                            bccList,
                            ownerEmail,
                            isSeen,
                            sInstance
                    );
                    messageMeta.mThreadId = threadId;

                    MessageFolderPair messageFolderPair = new MessageFolderPair(messageMeta, summary);

                    result.add(messageFolderPair);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Stores html as the visible body and mailText as the summary that searchMessages and
     * getMessageSummary read back; an empty id or owner writes nothing.
     */
    private void updateMessageSummaryAndVisibleBody(String messageId, String ownerEmail, String html, String mailText) {
        if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(ownerEmail)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("message_visible_body", html);
        cv.put("message_summary", mailText);
        db.update(
                "messages",
                cv,
                "message_id = ? AND message_owner_email = ?",
                new String[]{messageId, ownerEmail}
        );
    }

    /**
     * Stores the raw body and its type on every row of this id and owner, read back later by
     * getCompleteMessage.
     */
    private void updateMessageBody(String messageId, String ownerEmail, String bodyContent, String bodyType) {
        if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(ownerEmail)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("message_body", bodyContent);
        cv.put("message_body_type", bodyType);
        db.update(
                "messages",
                cv,
                "message_id = ? AND message_owner_email = ?",
                new String[]{messageId, ownerEmail}
        );
    }


    // =============================================================================
    //                         TABLE MESSAGE ATTACHMENT
    // =============================================================================

    public void saveAttachments(@NonNull List<MailTimeFile> mailTimeFiles, String messageId) {
        // Stores the attachments of a message once: if any row already exists for the message id,
        // the method returns without inserting, so a second call with more files adds nothing.
        // Otherwise all files go in one transaction, and an SQLException on any of them rolls all
        // back. Attachment rows carry no owner, so two accounts using the same message id share
        // one set.
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        String query = String.format(
                "SELECT * FROM %s WHERE %s = ?",
                "message_attachment",
                "message_id"
        );
        Cursor cursor = db.rawQuery(
                query,
                new String[]{messageId});
        try {
            // Attachments already stored for this message: nothing to insert
            if (cursor.moveToFirst()) {
                do {
                    cursor.getString((cursor.getColumnIndex("message_id")));
                    // messageId was checked non-empty on entry, so the first row found leads
                    // straight to the early return.
                    if (!TextUtils.isEmpty(messageId)) {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                        return;
                    }
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {

            StringBuilder mEx = new StringBuilder();
            mEx.append("Error while trying to know if has data on this messageid ");
            mEx.append(e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // A new transaction on the same writable database; an empty file list commits with no
        // rows.
        db.beginTransaction();
        try {
            for (MailTimeFile file : mailTimeFiles) {
                ContentValues cv = new ContentValues();
                cv.put("message_id", messageId);
                cv.put("attachment_id", file.contentId);
                cv.put("attachment_name", file.fileName);
                cv.put("attachment_type", file.contentType);
                cv.put("attachment_path", file.filePath);
                cv.put("attachment_size", file.contentSize);
                db.insertOrThrow(
                        "message_attachment",
                        null,
                        cv
                );
            }

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Crashlytics.logException(e);
        } finally {
            db.endTransaction();
        }
    }

    @Nullable
    public MailTimeFile getAttachment(String attachmentId, String messageId) {
        if (TextUtils.isEmpty(attachmentId) || TextUtils.isEmpty(messageId)) {
            return null;
        }
        String query = String.format(
                "SELECT * FROM %s WHERE %s = ? AND %s = ?",
                "message_attachment",
                "message_id",
                "attachment_id"
        );
        Cursor cursor = getReadableDatabase().rawQuery(
                query,
                new String[]{
                        messageId,
                        attachmentId
                }
        );
        MailTimeFile result = null;

        try {
            if (cursor.moveToFirst()) {
                do {
                    cursor.getString((cursor.getColumnIndex("attachment_id")));
                    String name = cursor.getString((cursor.getColumnIndex("attachment_name")));
                    String type = cursor.getString((cursor.getColumnIndex("attachment_type")));
                    int size = cursor.getInt((cursor.getColumnIndex("attachment_size")));
                    String path = cursor.getString((cursor.getColumnIndex("attachment_path")));

                    result = new MailTimeFile(type, size, name, path);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {

            StringBuilder mEx = new StringBuilder();
            mEx.append("Error while trying to getMailTimeFile ");
            mEx.append(e.toString());


        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    @NonNull
    private List<MailTimeFile> getAttachmentsForMessage(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return new ArrayList<>();
        }
        String query = String.format(
                "SELECT * FROM %s WHERE %s = ?",
                "message_attachment",
                "message_id"
        );
        Cursor cursor = getReadableDatabase().rawQuery(
                query,
                new String[]{
                        messageId
                }
        );
        List<MailTimeFile> result = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    cursor.getString((cursor.getColumnIndex("attachment_id")));
                    String name = cursor.getString((cursor.getColumnIndex("attachment_name")));
                    String type = cursor.getString((cursor.getColumnIndex("attachment_type")));
                    int size = cursor.getInt((cursor.getColumnIndex("attachment_size")));
                    String path = cursor.getString((cursor.getColumnIndex("attachment_path")));

                    result.add(
                            new MailTimeFile(type, size, name, path)
                    );
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    @Nullable
    public CompleteMailTimeMessage getCompleteMessage(@NonNull MailTimeMessageMeta message) {
        String sql = String.format(
                "SELECT * FROM %s WHERE %s = ? AND %s = ?",
                "messages",
                "message_id",
                "message_owner_email"
        );
        Cursor cursor = getReadableDatabase().rawQuery(
                sql,
                new String[]{message.mMessageId, message.mOwnerEmail}
        );
        CompleteMailTimeMessage result = null;

        try {
            if (cursor.moveToFirst()) {
                do {
                    String bodyType = cursor.getString((cursor.getColumnIndex("message_body_type")));
                    String body = cursor.getString((cursor.getColumnIndex("message_body")));
                    String summary = cursor.getString((cursor.getColumnIndex("message_summary")));
                    String visibleBody = cursor.getString((cursor.getColumnIndex("message_visible_body")));

                    result = new CompleteMailTimeMessage(
                            message,
                            body,
                            summary,
                            visibleBody,
                            bodyType,
                            this.getAttachmentsForMessage(message.mMessageId)
                    );
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns the rows changed: 0 for an empty id or no match, otherwise the number of attachment
     * rows with this id pair.
     */
    public int setAttachmentPath(String attachmentId, String messageId, String path) {
        if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(attachmentId)) {
            return 0;
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("attachment_path", path);
        return db.update(
                "message_attachment",
                cv,
                "attachment_id = ? AND message_id = ?",
                new String[]{attachmentId, messageId}
        );
    }


    //------------------------------------------------------------------------------------------------------------
    //                    OTHER
    //------------------------------------------------------------------------------------------------------------


    public int setMessageFolderId(String messageId, int folderId) {

        // Points every link of this message id at folderId, across all owners and all folders it
        // sat in. Example: a message linked to folders 3 and 5 ends with two links to folder 7.
        // Returns the rows changed, 0 for an empty id.
        if (TextUtils.isEmpty(messageId)) {
            return 0;
        }
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("folder_id", folderId);
        return db.update(
                "message_folder",
                cv,
                "message_id = ?",
                new String[]{messageId}
        );
    }
    /**
     * Replaces every folder link of the thread with a single link to folderId; the third argument
     * is stored in the owner_email column of the new row. insert returns the new row id, or -1 on
     * failure instead of throwing, and the delete and insert do not share a transaction.
     */
    public long saveThreadFolder(int rawThreadId, int folderId, String newFolderFullName) {

        SQLiteDatabase db = getWritableDatabase();
        db.delete(
                "thread_folder",
                "thread_id = ? ",
                new String[]{
                        String.valueOf(rawThreadId)
                }
        );

        ContentValues cv = new ContentValues();
        cv.put("folder_id", folderId);
        cv.put("thread_id", rawThreadId);
        cv.put("owner_email", newFolderFullName);

        long threadSave = db.insert(
                "thread_folder",
                null,
                cv
        );
        return threadSave;
    }

    /**
     * Returns the id of the last folder matching full name and owner, or 0. Without
     * String.valueOf, a null owner reaches the bind and throws from rawQuery, which runs before
     * the try.
     */
    public int getFolderId(String folderFullName, String ownerEmail) {
        String query = String.format(
                "SELECT * FROM %s WHERE %s = ? and %s = ?",
                "folders",
                "full_name",
                "folder_owner_email"
        );
        Cursor cursor = getReadableDatabase().rawQuery(query, new String[]{folderFullName, ownerEmail});
        int folderId = 0;
        try {
            if (cursor.moveToFirst()) {
                do {
                    folderId = cursor.getInt(cursor.getColumnIndex("id"));
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return folderId;

    }

    @NonNull
    public List<MailTimeMessageMeta> getSingleContactMessages(String senderEmail, String contactName) {
        String parameter = "%" + contactName + "%";

        String query = String.format(
                "SELECT * FROM %s WHERE %s = ? AND (%s LIKE ? OR %s LIKE ?) ORDER BY %s ASC",
                "messages",
                "message_owner_email",
                "message_from_list",
                "message_to_list",
                "message_receive_date"
        );

        Cursor cursor = getReadableDatabase().rawQuery(
                query,
                new String[]{
                        String.valueOf(senderEmail),
                        parameter,
                        parameter
                }
        );
        List<MailTimeMessageMeta> result = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    MailTimeMessageMeta messageMeta = MailTimeMessageMeta.fromCursor(cursor, this);
                    if (messageMeta.mEnvelopeContacts.getRecipientsExcludingOwner().size() == 1) {
                        result.add(messageMeta);
                    }
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Returns the summary of the last matching row, the empty string when no row matches, and null
     * when the row exists but the column is NULL, since getString gives null for NULL.
     */
    public String getMessageSummary(String rawMessageId, String accountEmail) {
        String query = String.format(
                "SELECT %s FROM %s WHERE %s = ? AND %s = ?",
                "message_summary",
                "messages",
                "message_id",
                "message_owner_email"
        );

        Cursor cursor = getReadableDatabase().rawQuery(
                query,
                new String[]{
                        rawMessageId,
                        accountEmail
                }
        );
        String result = "";
        try {
            if (cursor.moveToFirst()) {
                do {
                    String summary = cursor.getString(cursor.getColumnIndex("message_summary"));
                    result = summary;
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

}
