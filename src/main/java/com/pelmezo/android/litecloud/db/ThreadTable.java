/*
 * Holds the SQL that creates and drops the threads table, built from ThreadColumns names.
 */
package com.pelmezo.android.litecloud.db;

public final class ThreadTable {

    public static final String TYPE_INTEGER = " INTEGER ";
    public static final String SEPARATOR = ",";
    public static final String TYPE_TEXT = " TEXT ";
    public static final String NOT_NULL = " NOT NULL";

    /**
     * Each thread row keeps a subject, latest receive date, message count, last message id and
     * chat flag. Only owner_email is NOT NULL, so the other columns store NULL when omitted.
     */
    public static final String SQL_CREATE_THREADS =
            "CREATE TABLE " + ThreadColumns.TABLE_NAME + " (" +
                    ThreadColumns.COLUMN_ID + TYPE_INTEGER + " PRIMARY KEY AUTOINCREMENT NOT NULL" + SEPARATOR +
                    ThreadColumns.COLUMN_SUBJECT + TYPE_TEXT + SEPARATOR +
                    ThreadColumns.COLUMN_LATEST_RECEIVE_DATE + TYPE_INTEGER + SEPARATOR +
                    ThreadColumns.COLUMN_MESSAGE_COUNT + TYPE_INTEGER + SEPARATOR +
                    ThreadColumns.COLUMN_LAST_MSG_ID + TYPE_TEXT + SEPARATOR +
                    ThreadColumns.COLUMN_IS_CHAT + TYPE_INTEGER + SEPARATOR +
                    ThreadColumns.COLUMN_OWNER_EMAIL + TYPE_TEXT + NOT_NULL +
                    " )";

    public static final String SQL_DELETE_THREADS =
            "DROP TABLE IF EXISTS " + ThreadColumns.TABLE_NAME;
}
