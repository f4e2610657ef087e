/*
 * Cancel button of the security-type dialog: if the dialog is open, it is dismissed and
 * clearPopBack is called; otherwise the tap does nothing.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;

final class SecurityCancelClickListener implements View.OnClickListener {
    final AccountServerActivity activity;

    SecurityCancelClickListener(AccountServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.securityDialog != null && activity.securityDialog.isShowing()) {
            activity.securityDialog.dismiss();
            activity.clearPopBack();
        }
    }
}
