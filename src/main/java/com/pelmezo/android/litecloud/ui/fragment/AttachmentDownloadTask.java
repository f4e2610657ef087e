/*
 * Runnable that downloads one attachment of the message shown in a MessageDetailFragment. It wraps
 * the fragment's account info and asks MessagingController to fetch the attachment at index from
 * the message's current folder. Progress is routed through an AttachmentDownloadCallback. On an
 * IOException or a MessagingException it runs the callback's stop path, then posts a network-error
 * toast to the fragment's handler.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.widget.Toast;

import java.io.IOException;

import javax.mail.MessagingException;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.loader.MessagingController;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;

final class AttachmentDownloadTask implements
    Runnable {
    /**
     * Position in the message's attachment list; the download call and the callback's path record
     * both read it.
     */
    final int index;
    final String messageId;
    final String attachmentName;
    final MessageDetailFragment thread;

    AttachmentDownloadTask(MessageDetailFragment thread, int index, String messageId, String attachmentName) {
        this.thread = thread;
        this.index = index;
        this.messageId = messageId;
        this.attachmentName = attachmentName;
    }

    @Override
    public void run() {
        AttachmentDownloadCallback callback = new AttachmentDownloadCallback(this);
        try {
            MailAccountBase wrapAccount = MailUtils.wrapAccount(thread.mailAccountInfo);
            // The returned instance is discarded; only the static downloadAttachment call below
            // uses the controller.
            MessagingController.getInstance(thread.getContext());
            MessagingController.downloadAttachment(wrapAccount, (int) thread.message.meta.getFolderUid(thread.msgFolderName),
                    thread.message.mAttachments.get(index), thread.msgFolderName, messageId, callback);
        } catch (IOException e) {
            e.printStackTrace();
            downloadFailed(callback);
        } catch (MessagingException e) {
            e.printStackTrace();
            downloadFailed(callback);
        }
    }

    /**
     * Removes a partly written file as a stopped copy does, then closes the dialog and says so.
     */
    private void downloadFailed(AttachmentDownloadCallback callback) {
        callback.onSyncStateChanged(messageId);
        thread.handler.post(new Runnable() {
            @Override
            public void run() {
                // The post may run after the screen has closed, so a missing or finishing activity
                // ends it before any dialog or toast is touched.
                if (thread.activity == null || thread.activity.isFinishing()) {
                    return;
                }
                if (thread.downloadDialog != null && thread.downloadDialog.isShowing()) {
                    thread.downloadDialog.dismiss();
                }
                Toast.makeText(thread.activity, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
