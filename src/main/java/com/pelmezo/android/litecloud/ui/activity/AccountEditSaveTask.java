/*
 * Writes the account held by the listener's activity back to the database on a background thread.
 * It reaches the activity through the listener that started it, and nothing runs after the save.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;

final class AccountEditSaveTask extends AsyncTask<Void, Void, Void> {
    final AccountEditorActionListener listener;

    AccountEditSaveTask(AccountEditorActionListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    protected final Void doInBackground(final Void[] params) {
        // Saves whatever name or signature the listener copied into the account before calling
        // execute.
        MailTimeDatabaseHelper.getInstance(this.listener.activity).updateAccountFields(this.listener.activity.account);
        return null;
    }
}
