/*
 * Opens the security-type dialog of AccountServerActivity when its view is tapped.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;

final class SecurityTypeClickListener implements View.OnClickListener {
    final AccountServerActivity activity;

    SecurityTypeClickListener(AccountServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showSecurityDialog();
    }
}
