/*
 * Click handler for a confirm button: it closes its dialog, then starts the download for the
 * position, cache key (id) and decoded name it was built with.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.app.Dialog;
import android.view.View;

final class ConfirmDialogListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.fragment.startDownload(this.position, this.id, this.name);
    }

    final MessageDetailFragment fragment;
    final Dialog dialog;
    final int position;
    final String id;
    final String name;

    ConfirmDialogListener(MessageDetailFragment fragment, Dialog dialog, int position, String id, String name) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.position = position;
        this.id = id;
        this.name = name;
    }
}
