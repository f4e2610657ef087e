package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;

/**
 * Opens the full-screen editor for the tapped name or signature. The editor answers with result
 * code 12, which onActivityResult saves.
 */
final class AccountDetailsClickListener implements View.OnClickListener {
    final AccountDetailsActivity activity;

    AccountDetailsClickListener(AccountDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Nothing to edit until the account has loaded.
        if (this.activity.account == null) {
            return;
        }
        // 0 edits the name, 1 the signature
        if (v == this.activity.nameText) {
            this.activity.startActivityForResult(AccountDetailsChangeActivity.newIntent(this.activity,
                    this.activity.account.name, 0), AccountDetailsActivity.REQUEST_CHANGE_INFO);
        } else {
            this.activity.startActivityForResult(AccountDetailsChangeActivity.newIntent(this.activity,
                    this.activity.account.signature, 1), AccountDetailsActivity.REQUEST_CHANGE_INFO);
        }
    }
}
