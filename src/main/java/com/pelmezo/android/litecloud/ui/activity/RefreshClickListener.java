package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;

/**
 * Reloads the account details from the activity.
 */
final class RefreshClickListener implements View.OnClickListener {
    final AccountDetailsActivity activity;

    RefreshClickListener(AccountDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.showRemoveDialog();
    }
}
