/*
 * Click handler that dismisses the dialog it was built with and does nothing else.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements
    View.OnClickListener {
    final MessageDetailFragment thread;
    final Dialog dialog;

    DismissDialogListener(MessageDetailFragment thread, Dialog dialog) {
        this.thread = thread;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
