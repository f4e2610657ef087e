/*
 * Click handler that only dismisses the dialog it was built with, so no download is started.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.app.Dialog;
import android.view.View;

final class CancelDialogListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }

    final MessageDetailFragment fragment;
    final Dialog dialog;

    CancelDialogListener(MessageDetailFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }
}
