/*
 * Holds the SQL that creates and drops the contacts table, whose column names come from
 * ContactColumns. It stores each contact's email, name, flags, avatar data and owner email.
 */
package com.pelmezo.android.litecloud.db;

public final class ContactTable {
    public static final String TYPE_INTEGER = " INTEGER ";
    public static final String SEPARATOR = ",";
    public static final String TYPE_TEXT = " TEXT ";
    /**
     * The id autoincrements and is never null. The four flag columns and the default avatar id
     * default to 0, so a contact inserted without them reads as not favorite, not recent, not
     * important, with no avatar and avatar id 0.
     */
    public static final String SQL_CREATE_CONTACTS =
            "CREATE TABLE " + ContactColumns.TABLE_NAME + " (" +
                    ContactColumns.COLUMN_ID + TYPE_INTEGER + " PRIMARY KEY AUTOINCREMENT NOT NULL" + SEPARATOR +
                    ContactColumns.COLUMN_EMAIL + TYPE_TEXT + SEPARATOR +
                    ContactColumns.COLUMN_NAME + TYPE_TEXT + SEPARATOR +
                    ContactColumns.COLUMN_IS_FAVORITE + " INTEGER DEFAULT 0" + SEPARATOR +
                    ContactColumns.COLUMN_IS_RECENT + " INTEGER DEFAULT 0" + SEPARATOR +
                    ContactColumns.COLUMN_IS_IMPORTANT + " INTEGER DEFAULT 0" + SEPARATOR +
                    ContactColumns.COLUMN_HAS_AVATAR + " INTEGER DEFAULT 0" + SEPARATOR +
                    ContactColumns.COLUMN_DEFAULT_AVATAR_ID + TYPE_INTEGER + " DEFAULT 0" + SEPARATOR +
                    ContactColumns.COLUMN_OWNER_EMAIL + TYPE_TEXT + SEPARATOR +
                    ContactColumns.COLUMN_AVATAR_URI + TYPE_TEXT +
                    " )";

    /**
     * IF EXISTS lets the drop run when the table is absent.
     */
    public static final String SQL_DELETE_CONTACTS =
            "DROP TABLE IF EXISTS " + ContactColumns.TABLE_NAME;
}
