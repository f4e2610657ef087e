/*
 * Receives the result of one attachment download started by AttachmentAdapter. It clears that
 * file's in-flight mark and hands the reported path to the adapter's handler for a list refresh.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import com.pelmezo.android.litecloud.events.ResultCallback2;
import com.pelmezo.android.litecloud.localmodel.MailTimeFile;

final class AttachmentDownloadCallback implements ResultCallback2 {
    final AttachmentAdapter adapter;
    final MailTimeFile file;

    AttachmentDownloadCallback(AttachmentAdapter adapter, MailTimeFile file) {
        this.adapter = adapter;
        this.file = file;
    }

    @Override
    public void onResult(String path) {
        // Removed by the file's filePath, not the reported path, because filePath is the key
        // getView added.
        adapter.downloadingPaths.remove(file.filePath);
        adapter.handler.post(new DownloadCompleteRunnable(this, path));
    }
}
