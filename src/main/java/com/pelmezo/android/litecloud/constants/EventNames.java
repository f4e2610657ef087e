/*
 * Holds twelve string constants: four action labels written as space-separated phrases, seven
 * lowercase keys and one status value, "Success". As compile-time constants they are copied into
 * each reader, and String.equals is case-sensitive, so each value must be matched exactly as
 * written.
 */
package com.pelmezo.android.litecloud.constants;

public final class EventNames {
    public static final String addAccountAction = "Add Account";
    public static final String sendInBackgroundAction = "Send In BG";
    public static final String folderCheckAction = "folder check";

    public static final String folderLoadMoreAction = "folder load more";

    public static final String passwordExpiredKey = "pwd_expired";
    public static final String noFolderKey = "no_folder";
    public static final String contextIoAccountReadyKey = "context_io_account_ready";
    public static final String contextIoWebhookReadyKey = "context_io_webhook_ready";
    public static final String mailtimePushRegisterReadyKey = "mailtime_push_register_ready";
    public static final String successStatus = "Success";
    public static final String emailKey = "email";
    public static final String folderListKey = "folder_list";
}
