/*
 * Column names for the message_folder table, which links a message id to a folder id for an owner
 * email.
 */
package com.pelmezo.android.litecloud.db;

import android.provider.BaseColumns;

public abstract class MessageFolderColumns implements BaseColumns {

    // Table Name
    public static final String TABLE_NAME = "message_folder";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_MESSAGE_ID = "message_id";
    public static final String COLUMN_FOLDER_ID = "folder_id";
    public static final String COLUMN_OWNER_EMAIL = "owner_email";
}
