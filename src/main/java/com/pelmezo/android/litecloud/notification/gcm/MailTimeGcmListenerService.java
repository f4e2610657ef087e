/*
 * Handles one incoming push message. It finds the local account by the remote account id in the
 * data bundle and treats the sender as a chat when a stored contact for that sender and account is
 * marked important. It shows a notification according to the account's notification filter. It
 * then asks MessagingController to load a page for each folder named in the push, or for every
 * folder of the account. Messages with no account id, or whose id matches no stored account,
 * produce no notification and no loading.
 */
package com.pelmezo.android.litecloud.notification.gcm;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.gcm.GcmListenerService;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.db.NotificationFilter;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.localmodel.account.LegacyAccount;
import com.pelmezo.android.litecloud.loader.MessagingController;
import com.pelmezo.android.litecloud.notification.NotificationHelper;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MailTimeGcmListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, @NonNull Bundle data) {
        String subject = data.getString("subject");
        String senderName = data.getString("sent_from_name");
        String senderEmail = data.getString("sent_from_email");
        String ioAccountId = data.getString("account_id");
        String gmtSourceTime = data.getString("date");
        String folder_full_name_list = data.getString("folder_full_name_list");

        Context context = getApplicationContext();
        if (ioAccountId != null) {
            BaseAccount baseAccount = MailTimeDatabaseHelper
                    .getInstance(context).getAccountByIoAccountId(ioAccountId);
            MailAccountBase account = MailUtils.wrapAccount(baseAccount);

            if (baseAccount != null) {
                boolean isChat = false;

                // isChat becomes true only when a sender email is present and the contact row has
                // isImportant exactly 1. A missing contact or any other value leaves it false.
                if (!TextUtils.isEmpty(senderEmail)) {
                    String accountEmail = baseAccount.email;
                    MailTimeContact contact = MailTimeDatabaseHelper.getInstance(context)
                            .getContact(senderEmail, accountEmail);
                    if (contact != null && contact.isImportant == 1) {
                        isChat = true;
                    }
                }

                LegacyAccount legacyAccount = MailTimeDatabaseHelper
                        .getInstance(context).getAccountWithFolders(baseAccount.email);
                // The stored filter string is compared case-insensitively with the enum names.
                // All_Mails shows every message, passing 0 for chats and 1 otherwise. Chats_Only
                // shows chats only, also with 0. Any other filter, or no account with folders,
                // shows nothing, but the folders are still loaded below.
                if (legacyAccount != null
                        && legacyAccount.notification.equalsIgnoreCase(NotificationFilter.All_Mails.toString())) {
                    if (isChat) {
                        NotificationHelper.showMainNotification(context, subject, senderName, 0);
                    } else {
                        NotificationHelper.showMainNotification(context, subject, senderName, 1);
                    }
                } else if (legacyAccount != null &&
                        legacyAccount.notification.equalsIgnoreCase(NotificationFilter.Chats_Only.toString())) {
                    if (isChat) {
                        NotificationHelper.showMainNotification(context, subject, senderName, 0);
                    }
                }

                // folders named in the push, or all folders of the account
                List<MailTimeFolder> folders = new ArrayList<>();
                // A null or empty list means the push named no folders, so every folder already
                // held on the account object is loaded.
                if (TextUtils.isEmpty(folder_full_name_list)) {
                    folders.addAll(baseAccount.folders.values());
                } else {
                    try {
                        JSONArray jFolders = new JSONArray(folder_full_name_list);
                        for (int i = 0, size = jFolders.length(); i < size; i++) {
                            // Each name is looked up together with the account email, and names
                            // with no local folder are skipped silently.
                            MailTimeFolder folder = MailTimeDatabaseHelper.getInstance(context)
                                    .getFolder(jFolders.getString(i), baseAccount.email);
                            if (folder != null) {
                                folders.add(folder);
                            }
                        }
                    } catch (JSONException e) {
                        // On a JSON error, folders added before the failing entry are kept and
                        // still loaded below.
                        e.printStackTrace();
                    }
                }

                for (MailTimeFolder folder : folders) {
                    // Each collected folder goes to onPageLoaded with the wrapped account and the
                    // same fixed argument 5.
                    MessagingController.getInstance(context)
                            .onPageLoaded(folder, account, 5);
                }
            }
        }
    }
}
