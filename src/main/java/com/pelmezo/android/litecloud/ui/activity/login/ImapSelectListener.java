/*
 * Click handler for the IMAP security row. currentProtocol is set before the dialog opens because
 * PortCheckedListener reads it to choose whether the picked mode goes to imapSecurityMode or
 * smtpSecurityMode.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.view.View;

/**
 * Opens the security type dialog for the IMAP server.
 */
final class ImapSelectListener implements View.OnClickListener {
    final IMAPLoginActivity activity;

    ImapSelectListener(IMAPLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.currentProtocol = IMAPLoginActivity.IMAP_PROTOCOL;
        activity.showSecurityTypeDialog();
    }
}
