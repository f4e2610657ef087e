/*
 * Holds the SQL that creates and drops the message_folder link table, built from
 * MessageFolderColumns.
 */
package com.pelmezo.android.litecloud.db;

public final class MessageFolderTable {

    public static final String TYPE_INTEGER = " INTEGER ";
    public static final String SEPARATOR = ",";
    public static final String TYPE_TEXT = " TEXT ";
    public static final String NOT_NULL = " NOT NULL";

    /**
     * The folder id, owner email and message id are all NOT NULL, so an insert missing any of them
     * fails.
     */
    public static final String SQL_CREATE_MESSAGE_FOLDER =
            "CREATE TABLE " + MessageFolderColumns.TABLE_NAME + " (" +
                    MessageFolderColumns.COLUMN_ID + TYPE_INTEGER + " PRIMARY KEY AUTOINCREMENT NOT NULL" + SEPARATOR +
                    MessageFolderColumns.COLUMN_FOLDER_ID + TYPE_INTEGER + NOT_NULL + SEPARATOR +
                    MessageFolderColumns.COLUMN_OWNER_EMAIL + TYPE_TEXT + NOT_NULL + SEPARATOR +
                    MessageFolderColumns.COLUMN_MESSAGE_ID + TYPE_TEXT + NOT_NULL +
                    ")";

    public static final String SQL_DELETE_MESSAGE_FOLDER =
            "DROP TABLE IF EXISTS " + MessageFolderColumns.TABLE_NAME;

    /**
     * These are plain key names holding the words "limit" and "offset", not SQL clauses.
     */
    public static final String QUERY_LIMIT = "limit";
    public static final String QUERY_OFFSET = "offset";
}
