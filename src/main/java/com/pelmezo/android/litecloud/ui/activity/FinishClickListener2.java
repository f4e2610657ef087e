/*
 * Click handler that closes the account details activity by calling finish, returning the user to
 * the screen beneath it.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;

final class FinishClickListener2 implements View.OnClickListener {
    final AccountDetailsActivity activity;

    FinishClickListener2(AccountDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
