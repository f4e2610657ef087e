/*
 * Captures a controller, context, message, attachment file and result callback so the attachment
 * download can run later on whichever thread executes this Runnable. The fields are final, so
 * every run makes the same downloadFileNow call with the same values.
 */
package com.pelmezo.android.litecloud.loader;

import android.content.Context;

import com.pelmezo.android.litecloud.events.ResultCallback2;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.localmodel.MailTimeFile;

final class AttachmentDownloadTask implements Runnable {
    final MessagingController loader;
    final Context context;
    final CompleteMailTimeMessage message;
    final MailTimeFile file;
    final ResultCallback2 listener;

    AttachmentDownloadTask(MessagingController loader, Context context, CompleteMailTimeMessage message, MailTimeFile file, ResultCallback2 listener) {
        this.loader = loader;
        this.context = context;
        this.message = message;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public final void run() {
        loader.downloadFileNow(this.context, this.message, this.file, this.listener);
    }
}
