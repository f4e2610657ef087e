/*
 * Closes the edit screen without calling setResult, so the caller receives RESULT_CANCELED and no
 * edited text.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;

final class ChangeBackClickListener implements View.OnClickListener {
    final AccountDetailsChangeActivity activity;

    ChangeBackClickListener(AccountDetailsChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
