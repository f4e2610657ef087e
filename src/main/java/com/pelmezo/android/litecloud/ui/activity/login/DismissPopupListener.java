package com.pelmezo.android.litecloud.ui.activity.login;

import android.view.View;

/**
 * Cancel in the security type dialog: closes it and keeps the current mode.
 */
final class DismissPopupListener implements View.OnClickListener {
    final IMAPLoginActivity activity;

    DismissPopupListener(IMAPLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.securityTypeDialog != null && activity.securityTypeDialog.isShowing()) {
            activity.securityTypeDialog.dismiss();
        }
    }
}
