package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;

/**
 * Opens the notification filter dialog of the account details screen.
 */
final class AccountDetailsEditClickListener implements View.OnClickListener {
    final AccountDetailsActivity activity;

    AccountDetailsEditClickListener(AccountDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.showNotificationDialog();
    }
}
