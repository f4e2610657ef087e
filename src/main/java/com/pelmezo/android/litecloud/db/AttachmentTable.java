/*
 * Holds the SQL that creates and drops the attachment table, whose column names come from
 * AttachmentColumns. Each row stores a message id, an attachment id, a name, a type, a size and a
 * path under an integer primary key.
 */
package com.pelmezo.android.litecloud.db;

public final class AttachmentTable {

    /**
     * Each fragment is padded with spaces so it can be joined to a column name without extra
     * spacing.
     */
    public static final String TYPE_INTEGER = " INTEGER ";
    public static final String SEPARATOR = ",";
    public static final String TYPE_TEXT = " TEXT ";
    public static final String TYPE_BLOB = " BLOB ";

    public static final String SQL_CREATE_ATTACHMENT =
            "CREATE TABLE " + AttachmentColumns.TABLE_NAME + " (" +
                    AttachmentColumns.COLUMN_ID + TYPE_INTEGER + " PRIMARY KEY" + SEPARATOR +
                    AttachmentColumns.COLUMN_MESSAGE_ID + TYPE_TEXT + SEPARATOR +
                    AttachmentColumns.COLUMN_ATTACHMENT_ID + TYPE_TEXT + SEPARATOR +
                    AttachmentColumns.COLUMN_NAME + TYPE_TEXT + SEPARATOR +
                    AttachmentColumns.COLUMN_TYPE + TYPE_TEXT + SEPARATOR +
                    AttachmentColumns.COLUMN_SIZE + TYPE_INTEGER + SEPARATOR +
                    AttachmentColumns.COLUMN_PATH + TYPE_INTEGER +
                    " )";

    /**
     * IF EXISTS makes the drop succeed even when the table is absent.
     */
    public static final String SQL_DELETE_ATTACHMENT =
            "DROP TABLE IF EXISTS " + AttachmentColumns.TABLE_NAME;
}
