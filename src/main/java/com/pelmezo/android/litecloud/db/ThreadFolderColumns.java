/*
 * Column names for the thread_folder table, which links a thread id to a folder id for an owner
 * email.
 */
package com.pelmezo.android.litecloud.db;

import android.provider.BaseColumns;

public abstract class ThreadFolderColumns implements BaseColumns {

    // Table Name
    public static final String TABLE_NAME = "thread_folder";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_THREAD_ID = "thread_id";
    public static final String COLUMN_FOLDER_ID = "folder_id";
    public static final String COLUMN_OWNER_EMAIL = "owner_email";
}
