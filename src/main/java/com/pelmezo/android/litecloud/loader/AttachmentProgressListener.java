/*
 * Adapts attachment download progress to the SyncListener interface. The string passed to
 * onFolderChanged is stored in the database as the attachment's path, keyed by the file's content
 * id and the owning message's id, and is then forwarded to the result callback. onSyncStateChanged
 * does nothing, and isRunning always reports false.
 */
package com.pelmezo.android.litecloud.loader;

import android.content.Context;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.ResultCallback2;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.localmodel.MailTimeFile;
import com.pelmezo.android.litecloud.localmodel.SyncListener;

final class AttachmentProgressListener implements SyncListener {
    final MessagingController loader;
    final Context context;
    final CompleteMailTimeMessage message;
    final MailTimeFile file;
    final ResultCallback2 listener;

    /**
     * Unlike AttachmentDownloadTask, this parameter list puts the file before the message, so
     * callers must not swap the two.
     */
    AttachmentProgressListener(MessagingController loader, Context context, MailTimeFile file, CompleteMailTimeMessage message, ResultCallback2 listener) {
        this.loader = loader;
        this.context =  context;
        this.file = file;
        this.message = message;
        this.listener = listener;
    }

    @Override
    public final void onFolderChanged(String s) {
        // The database write comes first, so the callback runs only after setAttachmentPath has
        // returned; an exception from the database helper propagates and the callback is never
        // reached.
        MailTimeDatabaseHelper.getInstance(this.context).setAttachmentPath(this.file.contentId, this.message.meta.mMessageId, s);
        MailTimeDatabaseHelper.getInstance(this.context).setAttachmentPath(this.file.contentId, this.message.meta.mMessageId, s);

        this.listener.onResult(s);
    }

    @Override
    public final void onSyncStateChanged(String s) {}

    @Override
    public final boolean isRunning() {
        return false;
    }
}
