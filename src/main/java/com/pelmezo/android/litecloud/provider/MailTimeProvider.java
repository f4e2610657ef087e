/*
 * Exposes the app's SQLite mail data (messages, folders, contacts) to content resolvers, keyed by
 * URI. A static UriMatcher turns each incoming URI into a match code. Every CRUD method switches
 * on that code to pick a table and, for the single-row URIs, puts a row condition in front of the
 * caller's where clause. All entry points except onCreate are synchronized on the provider and
 * share the one writable database opened in onCreate, so onCreate has to run first. Two join URIs
 * are handled only by query, which builds raw SQL for message and thread lists per folder and
 * account and pages them with the limit and offset query parameters.
 */
package com.pelmezo.android.litecloud.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.common.base.Joiner;
import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.ui.fragment.ThreadListFragment;

import java.util.ArrayList;
import java.util.List;

public class MailTimeProvider extends ContentProvider {

    /**
     * Authority shared by every content URI below and by every matcher entry; a URI with any other
     * authority matches nothing.
     */
    public static final String AUTHORITY = "com.pelmezo.android.litecloud.provider";
    /**
     * Collection URIs for the three tables; appending a numeric id gives the single-row forms
     * registered in the static block.
     */
    static final String MESSAGES_URL = "content://" + AUTHORITY + "/messages";
    public static final Uri MESSAGES_URI = Uri.parse(MESSAGES_URL);
    static final String FOLDERS_URL = "content://" + AUTHORITY + "/folders";
    public static final Uri FOLDERS_URI = Uri.parse(FOLDERS_URL);
    static final String CONTACTS_URL = "content://" + AUTHORITY + "/contacts";
    public static final Uri CONTACTS_URI = Uri.parse(CONTACTS_URL);

    /**
     * Join URIs are served only by query; their filters come from selectionArgs or URI query
     * parameters rather than from a where clause.
     */
    static final String MESSAGE_FOLDER_JOIN_URL = "content://" + AUTHORITY + "/message_folder_relation_join";
    public static final Uri MESSAGE_FOLDER_JOIN_URI = Uri.parse(MESSAGE_FOLDER_JOIN_URL);
    static final String THREAD_FOLDER_JOIN_URL = "content://" + AUTHORITY + "/thread_folder_relation_join";
    public static final Uri THREAD_FOLDER_JOIN_URI = Uri.parse(THREAD_FOLDER_JOIN_URL);

    /**
     * Match codes returned by URI_MATCHER; each even code is the single-row form of the odd code
     * before it, except 7 and 8, which have no id form.
     */
    static final int MESSAGES = 1;
    static final int MESSAGE_ID = 2;
    static final int FOLDERS = 3;
    static final int FOLDER_ID = 4;
    static final int CONTACTS = 5;
    static final int CONTACT_ID = 6;
    static final int MESSAGE_FOLDER_JOIN = 7;
    static final int THREAD_FOLDER_JOIN = 8;
    /**
     * Filled once in the static block; NO_MATCH makes an unregistered URI return -1, which lands
     * in each method's default branch.
     */
    @NonNull
    static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The "#" pattern matches only a numeric segment, so messages/42 yields MESSAGE_ID while
        // messages/abc matches nothing.
        URI_MATCHER.addURI(AUTHORITY, "messages", MESSAGES);
        URI_MATCHER.addURI(AUTHORITY, "messages/#", MESSAGE_ID);
        URI_MATCHER.addURI(AUTHORITY, "folders", FOLDERS);
        URI_MATCHER.addURI(AUTHORITY, "folders/#", FOLDER_ID);
        URI_MATCHER.addURI(AUTHORITY, "contacts", CONTACTS);
        URI_MATCHER.addURI(AUTHORITY, "contacts/#", CONTACT_ID);
        URI_MATCHER.addURI(AUTHORITY, "message_folder_relation_join", MESSAGE_FOLDER_JOIN);
        URI_MATCHER.addURI(AUTHORITY, "thread_folder_relation_join", THREAD_FOLDER_JOIN);
    }

    /**
     * Helper from which onCreate opens the database; query also uses the helper's shared instance
     * to look up an account.
     */
    @Nullable
    private MailTimeDatabaseHelper databaseHelper;

    /**
     * Opened once in onCreate and reused by every read and write; no method reopens it.
     */
    private SQLiteDatabase database;

    /**
     * Returns a dir MIME type for collection URIs and an item type for id URIs; the two join URIs
     * are not listed, so they throw here like unknown URIs.
     */
    @Override
    public synchronized String getType(Uri uri) {
        String contentType;
        switch (URI_MATCHER.match(uri)) {
            case MESSAGES:
                contentType = "vnd.android.cursor.dir/vnd.com.mailtime.messages";
                break;
            case MESSAGE_ID:
                contentType = "vnd.android.cursor.item/vnd.com.mailtime.messages";
                break;
            case FOLDERS:
                contentType = "vnd.android.cursor.dir/vnd.com.mailtime.folders";
                break;
            case FOLDER_ID:
                contentType = "vnd.android.cursor.item/vnd.com.mailtime.folders";
                break;
            case CONTACTS:
                contentType = "vnd.android.cursor.dir/vnd.com.mailtime.contacts";
                break;
            case CONTACT_ID:
                contentType = "vnd.android.cursor.item/vnd.com.mailtime.contacts";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return contentType;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // Database Insert result
        long rowID;

        // Resulting content URI
        Uri _uri = null;

        // Only the three collection URIs insert; an id URI, a join URI or an unknown URI inserts
        // nothing and the method returns null.
        switch (URI_MATCHER.match(uri)) {

            case MESSAGES:
                // Insert a new message into the database
                rowID = database.insert("messages", "", values);

                // If record is added successfully
                if (rowID > 0) {
                    // The new row's URI is the collection URI with the row id appended, so row 17
                    // gives .../messages/17, and only that URI is notified.
                    _uri = ContentUris.withAppendedId(MESSAGES_URI, rowID);
                    getContext().getContentResolver().notifyChange(_uri, null);
                    break;
                }
                // SQLiteDatabase.insert returns -1 on failure, so a non-positive id ends here as
                // an exception instead of a returned URI.
                throw new SQLException("Failed to add a record into " + uri);
            case MESSAGE_ID:
                break;
            case FOLDERS:
                // Insert a new folder into the database
                rowID = database.insert("folders", "", values);

                // If record is added successfully
                if (rowID > 0) {
                    // Same pattern as messages: the folder row id is appended to FOLDERS_URI and
                    // that single URI is notified.
                    _uri = ContentUris.withAppendedId(FOLDERS_URI, rowID);
                    getContext().getContentResolver().notifyChange(_uri, null);
                    break;
                }
                throw new SQLException("Failed to add a record into " + uri);
            case CONTACTS:
                // Insert a new contact into the database
                rowID = database.insert("contacts", "", values);

                // If record is added successfully
                if (rowID > 0) {
                    // Contacts follow the same pattern, returning CONTACTS_URI plus the new row
                    // id.
                    _uri = ContentUris.withAppendedId(CONTACTS_URI, rowID);
                    getContext().getContentResolver().notifyChange(_uri, null);
                    break;
                }
                throw new SQLException("Failed to add a record into " + uri);
            default:
                break;
        }

        return _uri;
    }

    /**
     * Delete a record from the database.
     */
    @Override
    public synchronized int delete(@NonNull Uri uri, String where, String[] whereArgs) {
        int count;
        String messageSelections, folderSelections, contactSelections;
        switch (URI_MATCHER.match(uri)) {
            case MESSAGES:
                count = database.delete("messages", where,
                        whereArgs);
                break;
            case MESSAGE_ID:
                // The id from the last path segment is matched against message_uid_folder, and a
                // caller's where clause is bracketed and ANDed on. For messages/5 with where "read
                // = 0" this gives message_uid_folder = 5 AND (read = 0), and whereArgs still bind
                // only the caller's placeholders.
                messageSelections = "message_uid_folder = " +
                        uri.getLastPathSegment() +
                        (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
                count = database.delete("messages", messageSelections, whereArgs);
                break;
            case FOLDERS:
                count = database.delete("folders", where,
                        whereArgs);
                break;
            case FOLDER_ID:
                // Folders, and contacts below, match the id segment against their own id column.
                folderSelections = "id = " +
                        uri.getLastPathSegment() +
                        (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
                count = database.delete("folders", folderSelections, whereArgs);
                break;
            case CONTACTS:
                count = database.delete("contacts", where,
                        whereArgs);
                break;
            case CONTACT_ID:
                contactSelections = "id = " +
                        uri.getLastPathSegment() +
                        (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
                count = database.delete("contacts", contactSelections, whereArgs);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        assert getContext() != null;
        // Notifies the URI as given, so a collection delete notifies the collection URI and an id
        // delete only that item URI; this runs even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null, false);
        return count;
    }

    @Override
    public boolean onCreate() {
        // Takes the helper's shared instance and opens the writable database once; returning false
        // when no database was obtained reports that the provider could not start.
        databaseHelper = MailTimeDatabaseHelper.getInstance(getContext());
        database = databaseHelper.getWritableDatabase();
        return database != null;
    }

    @Override
    public synchronized Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, @Nullable String sortOrder) {
        // One builder per call; the id cases add their row condition to it before falling into the
        // shared collection code.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        Cursor cursor;
        switch (URI_MATCHER.match(uri)) {
            case MESSAGE_ID:
                // No break here: MESSAGE_ID falls through into MESSAGES, so the id condition is
                // ANDed with the caller's selection and the same ordering applies.
                qb.appendWhere("message_uid_folder=" + uri.getPathSegments().get(1));
            case MESSAGES:
                qb.setTables("messages");
                // Newest received first unless the caller passes a non-empty sortOrder.
                String defaultOrder = "message_receive_date DESC";

                String orderBy;
                if (sortOrder != null && !sortOrder.equals("")) {
                    orderBy = sortOrder;
                } else {
                    orderBy = defaultOrder;
                }
                // The notification URI below is the requested URI, so this cursor is refreshed by
                // changes notified on that URI.
                cursor = qb.query(database, projection, selection,
                        selectionArgs, null, null, orderBy);
                // Register the contexts ContentResolver to be notified if
                // the cursor result set changes.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case FOLDER_ID:
                // Falls through into FOLDERS in the same way, pairing the id condition with the
                // caller's selection.
                qb.appendWhere("id=" + uri.getPathSegments().get(1));
            case FOLDERS:
                qb.setTables("folders");
                // Folders default to alphabetical full_name order.
                String defaultFolderOrder = "full_name";

                if (sortOrder != null && !sortOrder.equals("")) {
                    orderBy = sortOrder;
                } else {
                    orderBy = defaultFolderOrder;
                }
                cursor = qb.query(database, projection, selection,
                        selectionArgs, null, null, orderBy);
                // Register the contexts ContentResolver to be notified if
                // the cursor result set changes.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case CONTACT_ID:
                // Falls through into CONTACTS; contacts default to ordering by name.
                qb.appendWhere("id=" + uri.getPathSegments().get(1));
            case CONTACTS:
                qb.setTables("contacts");
                String defaultContactOrder = "name";

                if (sortOrder != null && !sortOrder.equals("")) {
                    orderBy = sortOrder;
                } else {
                    orderBy = defaultContactOrder;
                }
                cursor = qb.query(database, projection, selection,
                        selectionArgs, null, null, orderBy);
                // Register the contexts ContentResolver to be notified if
                // the cursor result set changes.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case MESSAGE_FOLDER_JOIN:
                // This join ignores projection and selection. selectionArgs must fill exactly the
                // two placeholders in order, folder full_name then owner email, and every column
                // of the three joined tables is returned.
                StringBuilder sqlBuilder = new StringBuilder("select * from " +
                        "messages msg, folders fd,message_folder mf where " +
                        "msg.message_id =  mf.message_id " +
                        "AND fd.id = mf.folder_id " +
                        "AND fd.full_name = ? " +
                        "AND msg.message_owner_email = ? ");
                sqlBuilder.append(" ORDER BY message_receive_date DESC");
                // limit and offset are appended only when they are non-empty digit strings, so
                // limit=20&offset=40 returns rows 41 to 60, while limit=-1 or any non-number is
                // dropped.
                String limitStr = uri.getQueryParameter("limit");
                if (!TextUtils.isEmpty(limitStr) && TextUtils.isDigitsOnly(limitStr)) {
                    sqlBuilder.append(" LIMIT " + limitStr);
                }
                String offset = uri.getQueryParameter("offset");
                if (!TextUtils.isEmpty(offset) && TextUtils.isDigitsOnly(offset)) {
                    sqlBuilder.append(" OFFSET " + offset);
                }
                String sql = sqlBuilder.toString();
                cursor = database.rawQuery(sql, selectionArgs);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            case THREAD_FOLDER_JOIN:
                // is_all equal to 0 selects one account's threads, email names that account and
                // all_folder_name picks which folders are included.
                String isAllStr = uri.getQueryParameter("is_all");
                String ownerEmail = uri.getQueryParameter("email");
                String allFolderName = uri.getQueryParameter("all_folder_name");
                // Used only to find this account's sent folder for the single-account MailTime
                // view; a null account is tolerated there.
                BaseAccount baseAccount = MailTimeDatabaseHelper.getInstance(getContext()).getAccountByEmail(ownerEmail);
                StringBuilder threadSqlBuilder;
                // A missing or empty is_all, or any number other than 0, takes the all-accounts
                // branch below.
                if (!TextUtils.isEmpty(isAllStr) && Integer.valueOf(isAllStr) == 0) {
                    // Threads of a single account only
                    threadSqlBuilder = new StringBuilder("select thread._id as " + ThreadListFragment.EXTRA_THREAD_ID + ", thread.*, msg._id as " + ThreadListFragment.EXTRA_MSG_ID +
                            ", msg.* from " +
                            "threads thread, folders fd,messages msg,thread_folder mf where " +
                            "thread._id =  mf.thread_id " +
                            "AND fd.id = mf.folder_id " +
                            "AND thread.thread_last_msg_id = msg.message_id" +
                            " AND thread.thread_owner_email = " + DatabaseUtils.sqlEscapeString(String.valueOf(ownerEmail)) + " "
                    );
                    // MailTime in any letter case means inbox plus this account's sent folder; if
                    // the account or its sent folder is missing, no folder filter is added, so
                    // threads in every folder of the account are listed.
                    if (allFolderName.equalsIgnoreCase("MailTime")) {
                        if (baseAccount != null) {
                            MailTimeFolder sentFolder = baseAccount.getSentFolder();
                            if (sentFolder != null) {
                                threadSqlBuilder.append(" AND (UPPER(fd.full_name) = 'INBOX' OR UPPER(fd.full_name) = UPPER(" + DatabaseUtils.sqlEscapeString(sentFolder.fullName) + "))");
                            }
                        }
                    } else {
                        // Any other name is bound later as the only query argument and compared
                        // case-insensitively.
                        threadSqlBuilder.append(" AND UPPER(fd.full_name) = UPPER(?) ");
                    }
                } else {
                    // This branch has no owner filter; names other than MAILTIME or ARCHIVE add no
                    // folder filter either, so threads in every folder are listed.
                    threadSqlBuilder = new StringBuilder("select thread._id as " + ThreadListFragment.EXTRA_THREAD_ID + ", thread.*, msg._id as " + ThreadListFragment.EXTRA_MSG_ID +
                            ", msg.* from " +
                            "threads thread, folders fd,messages msg,thread_folder mf where " +
                            "thread._id =  mf.thread_id " +
                            "AND fd.id = mf.folder_id " +
                            "AND thread.thread_last_msg_id = msg.message_id");

                    // Unlike the single-account check, this comparison is case-sensitive, so only
                    // the exact string MAILTIME selects this view.
                    if (TextUtils.equals(allFolderName, "MAILTIME")) {
                        // Inbox plus the sent folders of all accounts
                        threadSqlBuilder.append(" AND (UPPER(fd.full_name) = 'INBOX' OR ");
                        List<MailTimeFolder> sentFolders = new ArrayList<>();
                        // Sent folders come from the running service's account list, not from the
                        // email parameter.
                        for (BaseAccount account : MailTimeApplication.getInstance().service.getAccounts()) {
                            MailTimeFolder sentFolder = account.getSentFolder();
                            if (sentFolder != null)
                                sentFolders.add(sentFolder);
                        }
                        List<String> ittList = new ArrayList<>();
                        for (MailTimeFolder folder : sentFolders) {
                            // Each name is escaped into a quoted SQL literal, so with sent folders
                            // Sent and Outbox the clause reads AND (UPPER(fd.full_name) = 'INBOX'
                            // OR (UPPER(fd.full_name) = UPPER('Sent')) OR (UPPER(fd.full_name) =
                            // UPPER('Outbox')) ).
                            ittList.add("(UPPER(fd.full_name) = UPPER(" + DatabaseUtils.sqlEscapeString(folder.fullName) + ")) ");
                        }
                        // With no sent folder anywhere, a false term keeps the OR complete.
                        if (ittList.isEmpty()) ittList.add("0 ");

                        Joiner joiner = Joiner.on(" OR ");
                        threadSqlBuilder.append(joiner.join(ittList)).append(" )");
                    } else if (TextUtils.equals(allFolderName, "ARCHIVE")) {
                        // Archive folders of all accounts
                        List<MailTimeFolder> archiveFolders = new ArrayList<>();
                        for (BaseAccount account : MailTimeApplication.getInstance().service.getAccounts()) {
                            MailTimeFolder archiveFolder = account.getArchiveFolder();
                            if (archiveFolder != null)
                                archiveFolders.add(archiveFolder);
                        }
                        List<String> ittList = new ArrayList<>();
                        for (MailTimeFolder folder : archiveFolders) {
                            // The archive view collects each account's archive folder the same
                            // way; inbox is not part of this group.
                            ittList.add("(UPPER(fd.full_name) = UPPER(" + DatabaseUtils.sqlEscapeString(folder.fullName) + ")) ");
                        }
                        // With no archive folder anywhere, a false term keeps the parentheses valid.
                        if (ittList.isEmpty()) ittList.add("0 ");

                        Joiner joiner = Joiner.on(" OR ");
                        // The whole OR group is parenthesised so it is ANDed as one condition
                        // after the join conditions.
                        threadSqlBuilder.append(" AND ( ").append(joiner.join(ittList)).append(" )");
                    }
                }
                String threadSql = threadSqlBuilder.toString();
                // isChat equal to 1 keeps only threads flagged as chats; it is appended after the
                // folder filter so it is still part of the WHERE clause.
                if (uri.getQueryParameter("isChat").equals("1")) {
                    threadSql += " AND thread.thread_is_chat = 1 ";
                }
                // The WHERE conditions have to be complete before ORDER BY, LIMIT and OFFSET are
                // appended, in that order. A thread linked to two of the chosen folders (inbox and
                // sent) is listed once.
                threadSql = threadSql + " GROUP BY thread._id ORDER BY thread_latest_receive_date DESC";
                StringBuilder threadBuilder = new StringBuilder(threadSql);
                String threadLimitStr = uri.getQueryParameter("limit");
                // Paging uses the same digit-only check as the message join.
                if (!TextUtils.isEmpty(threadLimitStr) && TextUtils.isDigitsOnly(threadLimitStr)) {
                    threadBuilder.append(" LIMIT " + threadLimitStr);
                }
                String threadOffset = uri.getQueryParameter("offset");
                if (!TextUtils.isEmpty(threadOffset) && TextUtils.isDigitsOnly(threadOffset)) {
                    threadBuilder.append(" OFFSET " + threadOffset);
                }
                // This condition must stay identical to the branches that emit the "?" above.
                // Otherwise the number of bind arguments will not match the placeholders. Folder
                // names are uppercased by SQLite on both sides of the comparison.
                if (!TextUtils.isEmpty(isAllStr) && Integer.valueOf(isAllStr) == 0 && !allFolderName.equalsIgnoreCase("MailTime")) {
                    // allFolderName is the single bind argument, filling the one ? that only the
                    // single-account, non-MailTime branch emits.
                    cursor = database.rawQuery(threadBuilder.toString(), new String[]{allFolderName});
                } else {
                    // The other branches put folder names in as escaped literals, so no bind
                    // arguments are passed.
                    cursor = database.rawQuery(threadBuilder.toString(), null);
                }
                // Registers the join URI with its query parameters, so a notification on that
                // exact URI refreshes this cursor.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return cursor;
    }

    @Override
    public synchronized int update(@NonNull Uri uri, ContentValues values, String where,
                                   String[] whereArgs) {

        int count;
        String messageSelections, contactSelections, folderSelections;

        // Maps URIs to tables like delete. The id here is the second path segment rather than the
        // last, which is the same value for a URI such as messages/7.
        switch (URI_MATCHER.match(uri)) {
            case MESSAGES:
                count = database.update("messages", values,
                        where, whereArgs);
                break;
            case MESSAGE_ID:
                // As in delete, a message id is matched against message_uid_folder, and the
                // caller's where is bracketed and ANDed on.
                messageSelections = "message_uid_folder = " +
                        uri.getPathSegments().get(1) +
                        (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
                count = database.update("messages", values,
                        messageSelections, whereArgs);
                break;
            case FOLDERS:
                count = database.update("folders", values,
                        where, whereArgs);
                break;
            case FOLDER_ID:
                folderSelections = "id = " +
                        uri.getPathSegments().get(1) +
                        (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
                count = database.update("folders", values,
                        folderSelections, whereArgs);
                break;
            case CONTACTS:
                count = database.update("contacts", values,
                        where, whereArgs);
                break;
            case CONTACT_ID:
                contactSelections = "id = " +
                        uri.getPathSegments().get(1) +
                        (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : "");
                count = database.update("contacts", values,
                        contactSelections, whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifies even when no row changed; unknown URIs throw before reaching this.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
