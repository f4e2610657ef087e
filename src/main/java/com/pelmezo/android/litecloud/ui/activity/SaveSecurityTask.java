/*
 * Background task that saves the account settings held by the activity of a
 * SecurityCheckedChangeListener to the database under that activity's email, after a new security
 * type has been chosen.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;

final class SaveSecurityTask extends AsyncTask<Void, Void, Void> {
    final SecurityCheckedChangeListener listener;

    SaveSecurityTask(SecurityCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    protected Void doInBackground(Void... params) {
        MailTimeDatabaseHelper.getInstance(listener.activity)
                .updateImapSmtpSettings(listener.activity.account, listener.activity.email);
        return null;
    }
}
