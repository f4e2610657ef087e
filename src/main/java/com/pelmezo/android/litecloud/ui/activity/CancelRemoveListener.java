/*
 * Cancel button of the remove-account dialog: it only dismisses the dialog and leaves the account
 * in place, unlike ConfirmRemoveListener.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.app.Dialog;
import android.view.View;

final class CancelRemoveListener implements View.OnClickListener {
    final AccountDetailsActivity activity;
    final Dialog dialog;

    CancelRemoveListener(AccountDetailsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
