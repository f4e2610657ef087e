/*
 * Receives a downloaded file path and posts a DownloadDoneRunnable to the holder's Handler, so the
 * view update runs on that Handler's thread.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import com.pelmezo.android.litecloud.events.ResultCallback2;

final class DownloadCallback2 implements ResultCallback2 {
    final OutgoingMessageHolder holder;

    DownloadCallback2(final OutgoingMessageHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onResult(String path) {
        holder.handler.post(new DownloadDoneRunnable(this, path));
    }
}
