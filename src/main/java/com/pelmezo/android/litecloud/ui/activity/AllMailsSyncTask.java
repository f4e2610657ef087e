/*
 * Does the background work for the all-mails filter: it saves the account with its new
 * notification value and enables push. Afterwards, on the UI thread, it dismisses the wait dialog
 * that the listener opened.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;

final class AllMailsSyncTask extends AsyncTask<Void, Void, Void> {
    final AllMailsCheckListener parent;

    AllMailsSyncTask(AllMailsCheckListener listener) {
        this.parent = listener;
    }

    @Nullable
    @Override
    protected final Void doInBackground(final Void[] params) {
        MailTimeDatabaseHelper.getInstance(this.parent.activity).updateAccountFields(this.parent.activity.account);
        // Push is switched on only after the save call has returned.
        this.parent.activity.setPushEnabled(true);
        return null;
    }

    @Override
    protected final void onPostExecute(final Void aBoolean) {
        super.onPostExecute(aBoolean);
        // Dismissal is skipped when the activity is finishing or no dialog was stored.
        if (!this.parent.activity.isFinishing() && this.parent.activity.progressDialog != null) {
            this.parent.activity.progressDialog.dismiss();
        }
    }
}
