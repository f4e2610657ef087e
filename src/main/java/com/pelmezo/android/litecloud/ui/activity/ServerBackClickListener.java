/*
 * Closes the server settings screen without copying the edited fields into the account or saving
 * them.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;

final class ServerBackClickListener implements View.OnClickListener {
    final AccountServerActivity activity;

    ServerBackClickListener(AccountServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
