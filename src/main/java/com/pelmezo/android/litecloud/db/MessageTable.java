/*
 * Holds the SQL that creates and drops the messages table, whose column names come from
 * MessageColumns. Each row stores one message's headers, its address lists, its thread link, its
 * read and body state, and its owner email.
 */
package com.pelmezo.android.litecloud.db;

public final class MessageTable {

    public static final String TYPE_INTEGER = " INTEGER ";
    public static final String SEPARATOR = ",";
    public static final String TYPE_TEXT = " TEXT ";
    public static final String NOT_NULL = " NOT NULL";

    /**
     * message_id, uid_folder and owner_email are NOT NULL, so an insert that lacks any of them
     * fails. thread_id defaults to -1, body_load and has_attachment default to 0, and seen has no
     * default, so it stores NULL when omitted.
     */
    public static final String SQL_CREATE_MESSAGES =
            "CREATE TABLE " + MessageColumns.TABLE_NAME + " (" +
                    MessageColumns.COLUMN_ID + TYPE_INTEGER + " PRIMARY KEY AUTOINCREMENT NOT NULL" + SEPARATOR +
                    MessageColumns.COLUMN_MESSAGE_ID + TYPE_TEXT + NOT_NULL + SEPARATOR +
                    MessageColumns.COLUMN_SUBJECT + TYPE_TEXT + SEPARATOR +
                    MessageColumns.COLUMN_REFERENCE_HEADER + TYPE_TEXT + SEPARATOR +
                    MessageColumns.COLUMN_UID_FOLDER + TYPE_TEXT + NOT_NULL + SEPARATOR +
                    MessageColumns.COLUMN_RECEIVE_DATE + TYPE_INTEGER + SEPARATOR +
                    MessageColumns.COLUMN_TO_LIST + TYPE_TEXT + SEPARATOR +
                    MessageColumns.COLUMN_FROM_LIST + TYPE_TEXT + SEPARATOR +
                    MessageColumns.COLUMN_CC_LIST + TYPE_TEXT + SEPARATOR +
                    MessageColumns.COLUMN_BCC_LIST + TYPE_TEXT + SEPARATOR +
                    MessageColumns.COLUMN_THREAD_ID + TYPE_INTEGER + " DEFAULT -1 " + SEPARATOR +
                    MessageColumns.COLUMN_SEEN + TYPE_INTEGER + SEPARATOR +
                    MessageColumns.COLUMN_BODY_LOAD + TYPE_INTEGER + " DEFAULT 0 " + SEPARATOR +
                    MessageColumns.COLUMN_BODY + TYPE_TEXT + SEPARATOR +
                    MessageColumns.COLUMN_BODY_TYPE + TYPE_TEXT + SEPARATOR +
                    MessageColumns.COLUMN_HAS_ATTACHMENT + TYPE_INTEGER + " DEFAULT 0 " + SEPARATOR +
                    MessageColumns.COLUMN_VISIBLE_BODY + TYPE_TEXT + SEPARATOR +
                    MessageColumns.COLUMN_SUMMARY + TYPE_TEXT + SEPARATOR +
                    MessageColumns.COLUMN_OWNER_EMAIL + TYPE_TEXT + NOT_NULL +
                    " )";

    /**
     * IF EXISTS makes the drop succeed when the table is absent.
     */
    public static final String SQL_DELETE_MESSAGES =
            "DROP TABLE IF EXISTS " + MessageColumns.TABLE_NAME;
}
