/*
 * Holds the SQL that creates and drops the accounts table, and turns one cursor row of that table
 * into an account object. accountFromCursor reads the columns every account shares, loads that
 * email's folders through the database helper, then picks a subclass from the auth method and
 * provider columns. Rows whose values match no branch give null. The caller must already have
 * moved the cursor onto a row.
 */
package com.pelmezo.android.litecloud.db;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pelmezo.android.litecloud.events.MailProviderConfig;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.localmodel.account.CustomAccount;
import com.pelmezo.android.litecloud.localmodel.account.GmailAccount;
import com.pelmezo.android.litecloud.localmodel.account.OutlookAccount;
import com.pelmezo.android.litecloud.localmodel.account.PasswordAccount;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AccountTable {
    /**
     * Each type fragment has a space on both sides so it can be joined straight to a column name,
     * e.g. "email" + " TEXT " + " PRIMARY KEY" gives "email TEXT  PRIMARY KEY".
     */
    public static final String TYPE_INTEGER = " INTEGER ";
    public static final String SEPARATOR = ",";
    public static final String TYPE_TEXT = " TEXT ";
    public static final String TYPE_BLOB = " BLOB ";
    /**
     * Email is the primary key, so the table holds at most one row per address. Every column is
     * followed by SEPARATOR except the last, which keeps the list free of a trailing comma before
     * " )". accountFromCursor looks columns up by name, so reordering them here does not affect
     * reading.
     */
    public static final String SQL_CREATE_ACCOUNTS =
            "CREATE TABLE " + AccountColumns.TABLE_NAME + " (" +
                    AccountColumns.COLUMN_EMAIL + TYPE_TEXT + " PRIMARY KEY" + SEPARATOR +

                    /* Basic Account Info */
                    AccountColumns.COLUMN_NAME + TYPE_TEXT + SEPARATOR +
                    AccountColumns.COLUMN_AUTH_METHOD + TYPE_TEXT + SEPARATOR +
                    AccountColumns.COLUMN_PROVIDER + TYPE_TEXT + SEPARATOR +
                    AccountColumns.COLUMN_DEFAULT_AVATAR_ID + TYPE_INTEGER + " DEFAULT 0" + SEPARATOR +
                    AccountColumns.COLUMN_GCM_TOKEN + TYPE_TEXT + SEPARATOR +
                    AccountColumns.COLUMN_WEB_HOOK_ID + TYPE_TEXT + SEPARATOR +
                    AccountColumns.COLUMN_IO_ACCOUNT_ID + TYPE_TEXT + SEPARATOR +

                    /* Authentication Detail */
                    AccountColumns.COLUMN_PASSWORD + TYPE_TEXT + SEPARATOR +
                    AccountColumns.COLUMN_REFRESH_TOKEN + TYPE_TEXT + SEPARATOR +
                    AccountColumns.COLUMN_TOKEN_TYPE + TYPE_TEXT + SEPARATOR +
                    AccountColumns.COLUMN_ACCESS_TOKEN + TYPE_TEXT + SEPARATOR +
                    AccountColumns.COLUMN_EXPIRES_IN + TYPE_INTEGER + SEPARATOR +
                    AccountColumns.COLUMN_CREATED_TIME + TYPE_INTEGER + SEPARATOR +

                    /* Personalization */
                    AccountColumns.COLUMN_AVATAR + TYPE_TEXT + SEPARATOR +
                    AccountColumns.COLUMN_ACCOUNT_DEFAULT + TYPE_TEXT + SEPARATOR +
                    AccountColumns.COLUMN_SIGNATURE + TYPE_TEXT + SEPARATOR +
                    AccountColumns.COLUMN_NOTIFICATION + TYPE_TEXT + SEPARATOR +

                    /* Detail */
                    AccountColumns.COLUMN_IMAP_HOSTNAME + TYPE_TEXT + SEPARATOR +
                    AccountColumns.COLUMN_IMAP_USERNAME + TYPE_TEXT + SEPARATOR +
                    AccountColumns.COLUMN_IMAP_PASSWORD + TYPE_TEXT + SEPARATOR +
                    AccountColumns.COLUMN_IMAP_PORT + TYPE_TEXT + SEPARATOR +
                    AccountColumns.COLUMN_IMAP_SECURITY_TYPE + TYPE_INTEGER + SEPARATOR +
                    AccountColumns.COLUMN_SMTP_HOSTNAME + TYPE_TEXT + SEPARATOR +
                    AccountColumns.COLUMN_SMTP_USERNAME + TYPE_TEXT + SEPARATOR +
                    AccountColumns.COLUMN_SMTP_PASSWORD + TYPE_TEXT + SEPARATOR +
                    AccountColumns.COLUMN_SMTP_PORT + TYPE_TEXT + SEPARATOR +
                    AccountColumns.COLUMN_SMTP_SECURITY_TYPE + TYPE_INTEGER +
                    " )";
    /**
     * IF EXISTS lets this run even when the table has never been created.
     */
    public static final String SQL_DELETE_ACCOUNTS =
            "DROP TABLE IF EXISTS " + AccountColumns.TABLE_NAME;


    /**
     * Builds the account for the cursor's current row, or returns null when the auth method and
     * provider match no known combination. All four TextUtils.equals checks treat null as a plain
     * value, so a null auth_method falls through every branch and gives null.
     */
    @Nullable
    public static BaseAccount accountFromCursor(@NonNull Cursor cursor, @NonNull MailTimeDatabaseHelper dbHelper) throws UnsupportedEncodingException {
        BaseAccount mailTimeAccount = null;

        // <editor-fold desc="Basic Account Info">
        final String email = cursor.getString(cursor.getColumnIndex(AccountColumns.COLUMN_EMAIL));
        final String name = cursor.getString(cursor.getColumnIndex(AccountColumns.COLUMN_NAME));
        final String authMethod = cursor.getString(cursor.getColumnIndex(AccountColumns.COLUMN_AUTH_METHOD));
        final String providerDomain = cursor.getString(cursor.getColumnIndex(AccountColumns.COLUMN_PROVIDER));
        // The default avatar id and the server host, port and security values read below are
        // passed to every account subclass.
        final int defaultAvatarId = cursor.getInt(cursor.getColumnIndex(AccountColumns.COLUMN_DEFAULT_AVATAR_ID));
        final String gcmToken = cursor.getString(cursor.getColumnIndex(AccountColumns.COLUMN_GCM_TOKEN));
        final String accountId = cursor.getString(cursor.getColumnIndex(AccountColumns.COLUMN_IO_ACCOUNT_ID));
        final String webHookId = cursor.getString(cursor.getColumnIndex(AccountColumns.COLUMN_WEB_HOOK_ID));
        // </editor-fold>

        // <editor-fold desc="Personalization Info">
        final String avatar = cursor.getString(cursor.getColumnIndex(AccountColumns.COLUMN_AVATAR));
        // </editor-fold>

        // <editor-fold desc="Detail Info">
        final String serverHost = cursor.getString(cursor.getColumnIndex(AccountColumns.COLUMN_IMAP_HOSTNAME));
        // Ports and security types are read with getInt; each gets its own IMAP or SMTP value.
        final int serverPort = cursor.getInt(cursor.getColumnIndex(AccountColumns.COLUMN_IMAP_PORT));
        final int serverSecurity = cursor.getInt(cursor.getColumnIndex(AccountColumns.COLUMN_IMAP_SECURITY_TYPE));
        final String smtpHost = cursor.getString(cursor.getColumnIndex(AccountColumns.COLUMN_SMTP_HOSTNAME));
        final int smtpPort = cursor.getInt(cursor.getColumnIndex(AccountColumns.COLUMN_SMTP_PORT));
        final int smtpSecurity = cursor.getInt(cursor.getColumnIndex(AccountColumns.COLUMN_SMTP_SECURITY_TYPE));
        // </editor-fold>


        // <editor-fold desc="Folder">
        final List<MailTimeFolder> folders = dbHelper.getFolders(email);
        // Folders are keyed by fullName. If two folders share a full name, the later one in the
        // list replaces the earlier one. If the helper returns no folders, the map is empty.
        final Map<String, MailTimeFolder> folderMap = new HashMap<>();
        for (MailTimeFolder folder : folders) {
            folderMap.put(folder.fullName, folder);
        }
        // </editor-fold>

        if (TextUtils.equals(authMethod, "password")) {

            // Read only in this branch, since the oauth accounts take tokens instead.
            final String password = cursor.getString(cursor.getColumnIndex(AccountColumns.COLUMN_PASSWORD));

            // A row whose provider equals MailProviderConfig.CUSTOM_IMAP_PROVIDER becomes a
            // CustomAccount. Any other provider under "password" becomes a PasswordAccount.
            if (TextUtils.equals(providerDomain, MailProviderConfig.CUSTOM_IMAP_PROVIDER)) {
                // A custom server keeps its own IMAP and SMTP user names and passwords.
                mailTimeAccount = new CustomAccount(email, name, providerDomain, password, serverHost,
                        cursor.getString(cursor.getColumnIndex(AccountColumns.COLUMN_IMAP_USERNAME)),
                        cursor.getString(cursor.getColumnIndex(AccountColumns.COLUMN_IMAP_PASSWORD)), serverPort, serverSecurity, smtpHost,
                        cursor.getString(cursor.getColumnIndex(AccountColumns.COLUMN_SMTP_USERNAME)),
                        cursor.getString(cursor.getColumnIndex(AccountColumns.COLUMN_SMTP_PASSWORD)), smtpPort, smtpSecurity, defaultAvatarId);
                // The CustomAccount constructor takes no folder map, so the map is attached after
                // construction. PasswordAccount below receives it as an argument instead.
                mailTimeAccount.folders = folderMap;
            } else {
                mailTimeAccount = new PasswordAccount(email, name, providerDomain, password, folderMap, defaultAvatarId, serverHost, smtpHost, serverSecurity, smtpSecurity, serverPort, smtpPort);
            }
        } else if (TextUtils.equals(authMethod, "oauth")) {

            // Token fields are read only for oauth rows and are passed unchanged to the
            // provider-specific constructor.
            final String refreshToken = cursor.getString(cursor.getColumnIndex(AccountColumns.COLUMN_REFRESH_TOKEN));
            final String accessToken = cursor.getString(cursor.getColumnIndex(AccountColumns.COLUMN_ACCESS_TOKEN));
            final String tokenType = cursor.getString(cursor.getColumnIndex(AccountColumns.COLUMN_TOKEN_TYPE));
            // expires_in and created_time are read as long; this code does not compute an expiry
            // from them.
            final long expiresIn = cursor.getLong(cursor.getColumnIndex(AccountColumns.COLUMN_EXPIRES_IN));
            final long createdTime = cursor.getLong(cursor.getColumnIndex(AccountColumns.COLUMN_CREATED_TIME));

            // Only the literal provider values "gmail" and "outlook" are matched. An oauth row
            // with any other provider leaves mailTimeAccount null.
            if (TextUtils.equals(providerDomain, "gmail"))
                mailTimeAccount = new GmailAccount(email, name, accessToken, refreshToken, tokenType, expiresIn, createdTime, folderMap, defaultAvatarId, serverHost, smtpHost, serverSecurity, smtpSecurity, serverPort, smtpPort);
            else if (TextUtils.equals(providerDomain, "outlook"))
                mailTimeAccount = new OutlookAccount(email, name, accessToken, refreshToken, tokenType, expiresIn, createdTime, folderMap, defaultAvatarId, serverHost, smtpHost, serverSecurity, smtpSecurity, serverPort, smtpPort);
        }

        // Fields common to every account type are set once here rather than in each constructor.
        // They are skipped when no branch matched, so the null result carries nothing.
        if (mailTimeAccount != null) {
            mailTimeAccount.avatar = avatar;
            mailTimeAccount.gcmToken = gcmToken;
            mailTimeAccount.accountId = accountId;
            mailTimeAccount.webHookId = webHookId;
        }

        return mailTimeAccount;
    }

}
