/*
 * Holds the SQL that creates and drops the folders table, built from FolderColumns names. Each row
 * keeps a folder's name and full name, its parent's full name, new, total and unread message
 * counts, a local flag, attributes and owner email.
 */
package com.pelmezo.android.litecloud.db;

public final class FolderTable {

    public static final String TYPE_INTEGER = " INTEGER ";
    public static final String SEPARATOR = ",";
    public static final String TYPE_TEXT = " TEXT ";

    /**
     * The id is an autoincrementing, non-null integer; the count columns have no default, so an
     * insert that omits them stores NULL.
     */
    public static final String SQL_CREATE_FOLDERS =
            "CREATE TABLE " + FolderColumns.TABLE_NAME + " (" +
                    FolderColumns.COLUMN_ID + TYPE_INTEGER + " PRIMARY KEY AUTOINCREMENT NOT NULL" + SEPARATOR +
                    FolderColumns.COLUMN_NAME + TYPE_TEXT + SEPARATOR +
                    FolderColumns.COLUMN_FULL_NAME + TYPE_TEXT + SEPARATOR +
                    FolderColumns.COLUMN_NEW_MSG_COUNT + TYPE_INTEGER + SEPARATOR +
                    FolderColumns.COLUMN_TOTAL_MSG_COUNT + TYPE_INTEGER + SEPARATOR +
                    FolderColumns.COLUMN_UNREAD_MSG_COUNT + TYPE_INTEGER + SEPARATOR +
                    FolderColumns.COLUMN_FOLDER_OWNER_EMAIL + TYPE_TEXT + SEPARATOR +
                    FolderColumns.COLUMN_PARENT_FULL_NAME + TYPE_TEXT + SEPARATOR +
                    FolderColumns.COLUMN_IS_LOCAL + TYPE_INTEGER + SEPARATOR +
                    FolderColumns.COLUMN_ATTRIBUTES + TYPE_TEXT +
                    " )";
    /**
     * IF EXISTS allows the drop when the table does not exist.
     */
    public static final String SQL_DELETE_FOLDERS =
            "DROP TABLE IF EXISTS " + FolderColumns.TABLE_NAME;

}
