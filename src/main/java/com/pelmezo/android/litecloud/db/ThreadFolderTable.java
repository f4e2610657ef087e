/*
 * Holds the SQL that creates and drops the thread_folder link table, built from
 * ThreadFolderColumns, along with a set of query key names.
 */
package com.pelmezo.android.litecloud.db;

public final class ThreadFolderTable {

    public static final String TYPE_INTEGER = " INTEGER ";
    public static final String SEPARATOR = ",";
    public static final String NOT_NULL = " NOT NULL";
    public static final String TYPE_TEXT = " TEXT ";

    /**
     * The folder id, owner email and thread id are all NOT NULL, so an insert that leaves any of
     * them out fails.
     */
    public static final String SQL_CREATE_THREAD_FOLDER =
            "CREATE TABLE " + ThreadFolderColumns.TABLE_NAME + " (" +
                    ThreadFolderColumns.COLUMN_ID + TYPE_INTEGER + " PRIMARY KEY AUTOINCREMENT NOT NULL" + SEPARATOR +
                    ThreadFolderColumns.COLUMN_FOLDER_ID + TYPE_INTEGER + NOT_NULL + SEPARATOR +
                    ThreadFolderColumns.COLUMN_OWNER_EMAIL + TYPE_TEXT + NOT_NULL + SEPARATOR +
                    ThreadFolderColumns.COLUMN_THREAD_ID + TYPE_INTEGER + NOT_NULL +
                    ")";

    public static final String SQL_DELETE_THREAD_FOLDER =
            "DROP TABLE IF EXISTS " + ThreadFolderColumns.TABLE_NAME;

    /**
     * Plain key strings, not SQL. QUERY_IS_CHAT is camel case ("isChat"), while the other keys use
     * lower case with underscores.
     */
    public static final String QUERY_LIMIT = "limit";
    public static final String QUERY_OFFSET = "offset";
    public static final String QUERY_IS_ALL = "is_all";
    public static final String QUERY_IS_CHAT = "isChat";
    public static final String QUERY_ALL_FOLDER_NAME = "all_folder_name";
    public static final String QUERY_EMAIL = "email";
    public static final String QUERY_FOLDER = "folder";
}
