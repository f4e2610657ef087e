/*
 * Writes the account edited through ApplyEditClickListener to the database on a background thread.
 * It reaches the activity through that listener and has no completion step.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;

final class SaveEditedAccountTask extends AsyncTask<Void, Void, Void> {
    final ApplyEditClickListener parent;

    SaveEditedAccountTask(ApplyEditClickListener listener) {
        this.parent = listener;
    }

    @Nullable
    @Override
    protected final Void doInBackground(final Void[] params) {
        MailTimeDatabaseHelper.getInstance(this.parent.activity).updateAccountFields(this.parent.activity.account);
        return null;
    }
}
