/*
 * Runs on the adapter's handler after a download reports a path, and records that path in
 * completedPaths.
 */
package com.pelmezo.android.litecloud.ui.adapter;

final class DownloadCompleteRunnable implements Runnable {
    final AttachmentDownloadCallback callback;
    final String path;

    DownloadCompleteRunnable(AttachmentDownloadCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void run() {
        // A path already recorded is ignored, so repeated results for it cause only one refresh.
        if (!callback.adapter.completedPaths.contains(path)) {
            callback.adapter.completedPaths.add(path);
            callback.adapter.notifyDataSetChanged();
        }
    }
}
