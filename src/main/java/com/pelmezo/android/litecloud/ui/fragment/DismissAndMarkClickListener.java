/*
 * Dismisses the download dialog and sets the fragment's isDownloading flag to true, which
 * AttachmentDownloadCallback.isRunning then reports.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.view.View;

final class DismissAndMarkClickListener implements
    View.OnClickListener {

    final MessageDetailFragment thread;

    DismissAndMarkClickListener(MessageDetailFragment thread) {
        this.thread = thread;
    }

    @Override
    public void onClick(View view) {
        thread.downloadDialog.dismiss();
        thread.isDownloading = true;
    }
}
