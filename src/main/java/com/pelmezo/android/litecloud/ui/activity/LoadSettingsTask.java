/*
 * Loads the stored server settings of the account for activity.email on a background thread. It
 * then fills the hostname, username, password and port fields and the security label for the
 * protocol being edited. doInBackground reads the database, while onPostExecute runs on the UI
 * thread, where the views may be touched.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.localmodel.account.AccountRecord;

final class LoadSettingsTask extends AsyncTask<Void, Void, AccountRecord> {
    final AccountServerActivity activity;

    LoadSettingsTask(AccountServerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected AccountRecord doInBackground(Void... params) {
        return MailTimeDatabaseHelper.getInstance(activity).getAccountWithFolders(activity.email).settings;
    }

    @Override
    protected void onPostExecute(AccountRecord accountRecord) {
        super.onPostExecute(accountRecord);
        // The record is kept on the activity so that ServerDoneClickListener and
        // SecurityCheckedChangeListener can change and save it later.
        activity.account = accountRecord;
        if (activity.protocol.equals("IMAP")) {
            // Empty stored values are passed as null so the field shows blank. Protocol names are
            // compared exactly, so any value other than IMAP or SMTP leaves every field unchanged.
            activity.hostnameEdit.setText(TextUtils.isEmpty(activity.account.imapHost) ? null : activity.account.imapHost);
            activity.usernameEdit.setText(TextUtils.isEmpty(activity.account.imapUsername) ? null : activity.account.imapUsername);
            activity.passwordEdit.setText(TextUtils.isEmpty(activity.account.imapPassword) ? null : activity.account.imapPassword);
            activity.portEdit.setText(TextUtils.isEmpty(activity.account.imapPort) ? null : activity.account.imapPort);
            activity.setSecurityLabel(activity.account.imapSecurity);
        } else if (activity.protocol.equals("SMTP")) {
            activity.hostnameEdit.setText(TextUtils.isEmpty(activity.account.smtpHost) ? null : activity.account.smtpHost);
            activity.usernameEdit.setText(TextUtils.isEmpty(activity.account.smtpUsername) ? null : activity.account.smtpUsername);
            activity.passwordEdit.setText(TextUtils.isEmpty(activity.account.smtpPassword) ? null : activity.account.smtpPassword);
            activity.portEdit.setText(TextUtils.isEmpty(activity.account.smtpPort) ? null : activity.account.smtpPort);
            activity.setSecurityLabel(activity.account.smtpSecurity);
        }
    }
}
