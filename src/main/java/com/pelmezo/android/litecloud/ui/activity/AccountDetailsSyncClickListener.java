package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;

/**
 * Opens the edit dialog for the signature.
 */
final class AccountDetailsSyncClickListener implements View.OnClickListener {
    final AccountDetailsActivity activity;

    AccountDetailsSyncClickListener(AccountDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 1 selects the signature field
        this.activity.showChangeDialog(1);
    }
}
