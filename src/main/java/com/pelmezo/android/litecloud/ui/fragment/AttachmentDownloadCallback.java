/*
 * Receives download progress from MessagingController.downloadAttachment for one
 * AttachmentDownloadTask. onFolderChanged gets the finished file path, records it in the database
 * against the attachment's content id and the message id, then posts a DownloadCompleteRunnable.
 * onSyncStateChanged clears the fragment's isDownloading flag and deletes any file at the given
 * path. isRunning reports that same flag, which DismissAndMarkClickListener sets.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.support.annotation.NonNull;

import java.io.File;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.localmodel.SyncListener;

final class AttachmentDownloadCallback implements
    SyncListener {
    final AttachmentDownloadTask task;

    AttachmentDownloadCallback(AttachmentDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onFolderChanged(@NonNull String path) {
        MailTimeDatabaseHelper.getInstance(task.thread.getActivity()).setAttachmentPath(task.thread.message.mAttachments.get(task.index).contentId,
                task.thread.message.meta.mMessageId, path);
        MailTimeDatabaseHelper.getInstance(task.thread.getActivity()).setAttachmentPath(task.thread.message.mAttachments.get(task.index).contentId,
                task.thread.message.meta.mMessageId, path);
        // Posting through the fragment's handler moves the dialog and open-file work onto that
        // handler's thread.
        task.thread.handler.post(new DownloadCompleteRunnable(this, path));
    }

    @Override
    public void onSyncStateChanged(@NonNull String path) {
        task.thread.isDownloading = false;
        File file = new File(path);
        if (file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
    }

    @Override
    public boolean isRunning() {
        return task.thread.isDownloading;
    }
}
