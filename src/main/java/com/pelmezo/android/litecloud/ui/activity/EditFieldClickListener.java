/*
 * Click handler that asks the activity to open its change dialog with index 0, the same code
 * ApplyEditClickListener uses for the name.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;

final class EditFieldClickListener implements View.OnClickListener {
    final AccountDetailsActivity activity;

    EditFieldClickListener(AccountDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 0 selects the name field
        this.activity.showChangeDialog(0);
    }
}
