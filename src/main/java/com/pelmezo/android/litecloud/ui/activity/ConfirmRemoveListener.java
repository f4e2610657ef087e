/*
 * Confirm button of the remove-account dialog: it closes the dialog first, then asks
 * AccountDetailsActivity to remove the account.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.app.Dialog;
import android.view.View;

final class ConfirmRemoveListener implements View.OnClickListener {
    final AccountDetailsActivity activity;
    final Dialog dialog;

    ConfirmRemoveListener(AccountDetailsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.removeAccount();
    }
}
