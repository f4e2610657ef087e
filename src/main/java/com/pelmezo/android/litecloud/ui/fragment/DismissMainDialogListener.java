/*
 * Dismisses the fragment's downloadDialog, reading the field at click time, so it closes whichever
 * dialog the field holds then.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.view.View;

final class DismissMainDialogListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        this.fragment.downloadDialog.dismiss();
    }

    final MessageDetailFragment fragment;

    DismissMainDialogListener(MessageDetailFragment fragment) {
        this.fragment = fragment;
    }
}
