/*
 * Finishes a single-image download by clearing the pending mark for the message's first attachment
 * and posting an ImageLoadRunnable to the holder's handler.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import com.pelmezo.android.litecloud.events.ResultCallback2;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;

final class DownloadCallback implements ResultCallback2 {
    final MessageHolder holder;
    final CompleteMailTimeMessage message;

    DownloadCallback(MessageHolder holder, CompleteMailTimeMessage message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public final void onResult(String path) {
        // Removing the name ends the wait toast from LoadingClickListener.
        holder.pendingFiles.remove(message.mAttachments.get(0).fileName);
        holder.handler.post(new ImageLoadRunnable(this, path));
    }
}
