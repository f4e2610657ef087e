/*
 * Main-thread step after an attachment finishes downloading. It returns early if the detail
 * activity is gone or finishing. Otherwise it closes the progress dialog if that is still shown,
 * then offers to open the saved file under the attachment's name.
 */
package com.pelmezo.android.litecloud.ui.fragment;

final class DownloadCompleteRunnable implements
    Runnable {
    final AttachmentDownloadCallback callback;
    final String path;

    DownloadCompleteRunnable(AttachmentDownloadCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void run() {
        if (callback.task.thread.activity == null || callback.task.thread.activity.isFinishing()) {
            return;
        }
        if (callback.task.thread.downloadDialog != null && callback.task.thread.downloadDialog.isShowing()) {
            callback.task.thread.downloadDialog.dismiss();
        }
        callback.task.thread.showOpenFileDialog(path, callback.task.attachmentName);
    }
}
