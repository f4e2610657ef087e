package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;

/**
 * The account details' remove button: opens the remove-account dialog.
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
