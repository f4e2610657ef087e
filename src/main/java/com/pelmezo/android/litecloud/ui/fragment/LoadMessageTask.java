/*
 * Loads one complete message for a detail screen in the background and shows it when done. Mode 0
 * fetches it from the IMAP server by uid and folder, after connecting with up to three attempts.
 * Any other mode builds it from the local database, starting from the stored meta found by message
 * id and owner email. doInBackground returns the message, and onPostExecute, on the UI thread,
 * stores it in holder.thread and swaps the progress bar for the detail layout.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.imap.ImapConnection;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;

final class LoadMessageTask extends AsyncTask {
    final UnreadCountTask holder;
    /**
     * Compared with 0 by unboxing, so a null mode throws before any load starts.
     */
    final Integer mode;

    LoadMessageTask(UnreadCountTask holder, Integer mode) {
        this.holder = holder;
        this.mode = mode;
    }

    @Override
    @Nullable
    protected final Object doInBackground(Object[] params) {
        return this.loadMessage();
    }

    @Override
    protected final void onPostExecute(@Nullable Object result) {
        CompleteMailTimeMessage message = (CompleteMailTimeMessage)result;
        super.onPostExecute((Object)message);
        // A null result, whether from a failed connection, a missing account or missing meta,
        // leaves the views unchanged.
        if (message != null) {
            // The message field is set before renderMessage and onMessageLoaded are called.
            this.holder.thread.message = message;
            this.holder.thread.detailLayout.setVisibility(View.VISIBLE);
            this.holder.thread.progressBar.setVisibility(View.GONE);
            this.holder.thread.renderMessage();
            this.holder.thread.activity.onMessageLoaded();
        }

    }

    @Nullable
    private CompleteMailTimeMessage loadMessage() {
        CompleteMailTimeMessage message = null;
        if(this.mode == 0) {
            MailAccountBase account = MailUtils.wrapAccount(this.holder.thread.mailAccountInfo);
            if(account != null) {
                ImapConnection imap = account.imap;
                // Connect to IMAP, retrying twice with a growing pause
                try {
                    account.refreshImap();
                } catch (Exception e) {
                    // In the worst case the pauses add up to 600 ms over three attempts. An
                    // interrupted sleep is only printed, and the next attempt still runs.
                    e.printStackTrace();
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    try {
                        account.refreshImap();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        try {
                            Thread.sleep(500L);
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                        }
                        try {
                            account.refreshImap();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            // Only after the third failure is the first exception sent to
                            // Crashlytics, with the provider and network generation. Null is then
                            // returned without any fetch.
                            Crashlytics.logException(e);
                            Crashlytics.log("download msg body:" + account.getAccount().provider + ":imap engine connecting failed network type:" + MailUtils.getNetworkGeneration(MailTimeApplication.getInstance().getBaseContext()));
                            return message;
                        }
                    }
                }
                // Reached only after one of the refreshImap calls succeeds.
                message = imap.fetchCompleteMessageByUid(this.holder.thread.uid, this.holder.thread.msgFolderName, this.holder.thread.getContext());
            }
        }
        else {
            // The full message is built from the stored meta only when that meta exists.
            MailTimeMessageMeta meta = MailTimeDatabaseHelper.getInstance(this.holder.thread.getActivity()).getMessage(this.holder.thread.messageId, this.holder.thread.ownerEmail);
            if (meta != null) {
                message = MailTimeDatabaseHelper.getInstance(this.holder.thread.getActivity()).getCompleteMessage(meta);
            }
        }

        return message;
    }

    private void showMessage(@Nullable CompleteMailTimeMessage message) {
        super.onPostExecute((Object)message);
        if (message != null) {
            this.holder.thread.message = message;
            this.holder.thread.detailLayout.setVisibility(View.VISIBLE);
            this.holder.thread.progressBar.setVisibility(View.GONE);
            this.holder.thread.renderMessage();
            this.holder.thread.activity.onMessageLoaded();
        }

    }
}
