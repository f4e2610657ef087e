/*
 * Defines the column names of the accounts table as string constants, grouped into basic info,
 * authentication, personalization and IMAP/SMTP server detail. AccountTable builds its CREATE
 * statement from these names and reads cursor rows by them, so changing a value here changes both
 * the stored schema and the lookups.
 */
package com.pelmezo.android.litecloud.db;

import android.provider.BaseColumns;

/**
 * Implementing BaseColumns adds its _ID and _COUNT names. The accounts table built in AccountTable
 * declares no _id column, though; it keys rows by email instead.
 */
public abstract class AccountColumns implements BaseColumns {

    /**
     * Account Table Columns
     */

    // Table Name
    public static final String TABLE_NAME = "accounts";

    /* Basic Account Info */
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_AUTH_METHOD = "auth_method";
    public static final String COLUMN_PROVIDER = "provider";
    /**
     * Declared INTEGER DEFAULT 0 in the schema, so a row inserted without it reads back as 0.
     */
    public static final String COLUMN_DEFAULT_AVATAR_ID = "default_avatar_id";
    public static final String COLUMN_GCM_TOKEN = "gcm_token";
    public static final String COLUMN_WEB_HOOK_ID = "web_hook_id";
    public static final String COLUMN_IO_ACCOUNT_ID = "io_account_id";

    /* Authentication Detail */
    public static final String COLUMN_PASSWORD = "password";
    /**
     * The token columns, expires_in and created_time are read only for "oauth" rows; the last two
     * are INTEGER and are read as long.
     */
    public static final String COLUMN_REFRESH_TOKEN = "refresh_token";
    public static final String COLUMN_TOKEN_TYPE = "token_type";
    public static final String COLUMN_ACCESS_TOKEN = "access_token";
    public static final String COLUMN_EXPIRES_IN = "expires_in";
    public static final String COLUMN_CREATED_TIME = "created_time";

    /* Personalization */
    public static final String COLUMN_AVATAR = "avatar";
    public static final String COLUMN_ACCOUNT_DEFAULT = "account_default";
    public static final String COLUMN_NOTIFICATION = "notification";
    public static final String COLUMN_SIGNATURE = "signature";

    /* Detail */
    //IMAP
    public static final String COLUMN_IMAP_HOSTNAME = "imap_hostname";
    /**
     * The user name and password columns for IMAP and SMTP are read only when the provider is the
     * custom IMAP provider.
     */
    public static final String COLUMN_IMAP_USERNAME = "imap_username";
    public static final String COLUMN_IMAP_PASSWORD = "imap_password";
    public static final String COLUMN_IMAP_PORT = "imap_port";
    public static final String COLUMN_IMAP_SECURITY_TYPE = "imap_security_type";

    //SMTP
    public static final String COLUMN_SMTP_HOSTNAME = "smtp_hostname";
    public static final String COLUMN_SMTP_USERNAME = "smtp_username";
    public static final String COLUMN_SMTP_PASSWORD = "smtp_password";
    public static final String COLUMN_SMTP_PORT = "smtp_port";
    public static final String COLUMN_SMTP_SECURITY_TYPE = "smtp_security_type";
}
