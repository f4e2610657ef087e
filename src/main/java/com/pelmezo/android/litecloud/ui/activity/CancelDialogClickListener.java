/*
 * Click handler that only dismisses the dialog passed to its constructor; neither the account nor
 * any view changes.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.app.Dialog;
import android.view.View;

final class CancelDialogClickListener implements View.OnClickListener {
    final AccountDetailsActivity activity;
    final Dialog dialog;

    CancelDialogClickListener(AccountDetailsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
