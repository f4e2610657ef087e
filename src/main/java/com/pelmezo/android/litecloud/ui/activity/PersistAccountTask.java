/*
 * Saves the activity's current account to the database on a background thread. It takes the
 * activity directly instead of going through a listener, and no result or UI step follows.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;

final class PersistAccountTask extends AsyncTask<Void, Void, Void> {
    final AccountDetailsActivity activity;

    PersistAccountTask(AccountDetailsActivity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    protected final Void doInBackground(final Void[] params) {
        MailTimeDatabaseHelper.getInstance(this.activity).updateAccountFields(this.activity.account);
        return null;
    }
}
