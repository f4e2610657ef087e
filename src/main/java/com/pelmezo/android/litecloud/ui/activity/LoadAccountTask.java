/*
 * Looks up the account and its folders by the activity's email on a background thread. Then, on
 * the UI thread, it stores the account in the activity and fills the title, email, name,
 * notification and signature views, plus the avatar when the account has a contact.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.localmodel.account.LegacyAccount;

/**
 * The task is a raw AsyncTask, so the result travels as an Object and is cast back to
 * LegacyAccount.
 */
final class LoadAccountTask extends AsyncTask {
    final AccountDetailsActivity activity;

    LoadAccountTask(AccountDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return MailTimeDatabaseHelper.getInstance(this.activity).getAccountWithFolders(this.activity.email);
    }

    @Override
    protected final void onPostExecute(@Nullable Object o) {
        LegacyAccount account = (LegacyAccount) o;
        super.onPostExecute(account);
        // The views are not updated when the activity is finishing or no account matches the
        // email.
        if (!this.activity.isFinishing() && account != null) {
            this.activity.account = account;

            this.activity.titleText.setText(this.activity.account.email);
            this.activity.emailText.setText(this.activity.account.email);
            this.activity.nameText.setText(this.activity.account.name);
            // Underscores become spaces, so a stored value such as "Chats_Only" shows as "Chats
            // Only"; a null notification would throw here.
            this.activity.notificationText.setText(this.activity.account.notification.replace("_", " "));
            this.activity.signatureText.setText(this.activity.account.signature);

            // toContact is called twice; when it returns null, the avatar view is left as it was.
            if (account.toContact() != null) this.activity.avatarView.bindContact(account.toContact());
        }
    }
}
