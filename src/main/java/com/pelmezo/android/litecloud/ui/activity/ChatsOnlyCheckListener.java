/*
 * When its toggle changes, sets the account's notification filter to chats only, shows a wait
 * dialog and starts ChatsOnlySyncTask. That task saves the account, enables push and then
 * dismisses the dialog.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.CompoundButton;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.db.NotificationFilter;

final class ChatsOnlyCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AccountDetailsActivity activity;
    final Dialog dialog;

    ChatsOnlyCheckListener(AccountDetailsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The checked flag is ignored, so any change of state selects this filter.
        this.activity.account.notification = NotificationFilter.Chats_Only.toString();
        // The dialog is stored on the activity so the sync task can find and dismiss it; it is
        // indeterminate and cannot be cancelled.
        this.activity.progressDialog = ProgressDialog.show(
                this.activity, "",
                this.activity.getResources().getString(R.string.wait),
                true,
                false
        );
        new ChatsOnlySyncTask(this).execute();

        // This is called without waiting for the sync task to finish.
        this.activity.loadAccount();
        this.dialog.dismiss();
    }
}
