/*
 * Three notification filter choices: all mails, chats only, or none.
 */
package com.pelmezo.android.litecloud.db;

public enum NotificationFilter {
    All_Mails, Chats_Only, None
}
