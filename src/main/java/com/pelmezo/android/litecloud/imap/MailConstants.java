/*
 * Shared mail settings: standard folder names, the app label, page and batch sizes, retry limits
 * and a sync interval in milliseconds. Interface fields are implicitly public static final.
 */
package com.pelmezo.android.litecloud.imap;

public interface MailConstants {

    String FOLDER_INBOX = "INBOX";
    String FOLDER_DRAFTS = "DRAFTS";
    String FOLDER_ARCHIVE = "ARCHIVE";
    String FOLDER_TRASH = "TRASH";
    String FOLDER_SENT = "SENT";
    String APP_LABEL = "MAILTIME";

    int SYNC_PAGE_SIZE = 10;
    int LIST_PAGE_SIZE = 10;
    int SEARCH_PAGE_SIZE = 20;
    int MAX_ATTACHMENT_COUNT = 40;

    int RETRY_LIMIT = 5;
    int CONNECT_RETRY_LIMIT = 10;
    int BATCH_SIZE = 20;
    long SYNC_INTERVAL_MS = 50;
}
