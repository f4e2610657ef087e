/*
 * Copies the hostname, username, password and port fields into the IMAP or SMTP part of the
 * account, depending on the protocol being edited. It then saves the account in the background and
 * closes the screen.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;

final class ServerDoneClickListener implements View.OnClickListener {
    final AccountServerActivity activity;

    ServerDoneClickListener(AccountServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.protocol.equals("IMAP")) {
            activity.account.imapHost = activity.hostnameEdit.getText().toString();
            activity.account.imapUsername = activity.usernameEdit.getText().toString();
            activity.account.imapPassword = activity.passwordEdit.getText().toString();
            activity.account.imapPort = activity.portEdit.getText().toString();
        } else if (activity.protocol.equals("SMTP")) {
            activity.account.smtpHost = activity.hostnameEdit.getText().toString();
            activity.account.smtpUsername = activity.usernameEdit.getText().toString();
            activity.account.smtpPassword = activity.passwordEdit.getText().toString();
            activity.account.smtpPort = activity.portEdit.getText().toString();
        }
        // The save runs as a background task, and finish does not wait for it to complete.
        new MessageClickListener(ServerDoneClickListener.this).execute();
        activity.finish();
    }
}
