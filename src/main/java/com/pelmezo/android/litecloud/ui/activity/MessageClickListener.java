/*
 * Background task that writes the account settings held by the activity of a
 * ServerDoneClickListener to the database, under that activity's email address. It returns nothing
 * and has no post-step.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;

final class MessageClickListener extends AsyncTask<Void, Void, Void> {

    final ServerDoneClickListener listener;

    MessageClickListener(ServerDoneClickListener listener) {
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
