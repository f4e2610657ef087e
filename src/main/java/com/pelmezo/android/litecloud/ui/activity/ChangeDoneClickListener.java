/*
 * Returns the edited text to the caller with result code 12 and closes the edit screen.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.content.Intent;
import android.view.View;

final class ChangeDoneClickListener implements View.OnClickListener {
    final AccountDetailsChangeActivity activity;

    ChangeDoneClickListener(AccountDetailsChangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Mode 0 sends the text as change_name and any other mode sends it as change_signature;
        // change_key carries the mode so the caller can tell which.
        intent.putExtra("change_key", activity.mode);
        if (activity.mode == 0) {
            intent.putExtra("change_name", activity.inputEdit.getText().toString());
        } else {
            intent.putExtra("change_signature", activity.inputEdit.getText().toString());
        }
        activity.setResult(12, intent);
        activity.finish();
    }
}
