/*
 * Click handler for the SMTP security row. Setting currentProtocol to SMTP before the dialog opens
 * makes PortCheckedListener store the chosen mode in smtpSecurityMode.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.view.View;

/**
 * Opens the security type dialog for the SMTP server.
 */
final class SmtpSelectListener implements View.OnClickListener {
    final IMAPLoginActivity activity;

    SmtpSelectListener(IMAPLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.currentProtocol = IMAPLoginActivity.SMTP_PROTOCOL;
        activity.showSecurityTypeDialog();
    }
}
