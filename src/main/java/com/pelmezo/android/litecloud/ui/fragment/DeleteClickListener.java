/*
 * Click handler that dismisses its dialog, then has the MessageDetailFragment open the file at the
 * stored path; no file is removed here.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.app.Dialog;
import android.view.View;

import java.io.File;

final class DeleteClickListener implements
    View.OnClickListener {
    final MessageDetailFragment thread;
    final Dialog dialog;
    final String path;

    DeleteClickListener(MessageDetailFragment thread, Dialog dialog, String path) {
        this.thread = thread;
        this.dialog = dialog;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        thread.openFile(new File(path));
    }
}
