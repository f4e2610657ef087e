/*
 * Applies the text typed in the edit dialog to either the account's name or its signature and
 * mirrors it into the matching text view on screen. It then closes the dialog and saves the
 * account through SaveEditedAccountTask.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

final class ApplyEditClickListener implements View.OnClickListener {
    final AccountDetailsActivity activity;
    /**
     * Any value other than 0 or 1 changes nothing, but the dialog is still dismissed and the
     * account still saved.
     */
    final int field;
    final EditText editText;
    final Dialog dialog;

    ApplyEditClickListener(AccountDetailsActivity activity, int field, EditText editText, Dialog dialog) {
        this.activity = activity;
        this.field = field;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // 0 edits the name, 1 edits the signature
        switch(field) {
            case 0: {
                // Trimming turns "  Ann " into "Ann", and the same trimmed text goes to both the
                // view and the account, so the two stay equal.
                activity.nameText.setText(editText.getText().toString().trim());
                activity.account.name = editText.getText().toString().trim();
                break;
            }
            case 1: {
                activity.signatureText.setText(editText.getText().toString().trim());
                activity.account.signature = editText.getText().toString().trim();
                break;
            }
        }

        dialog.dismiss();
        // The save starts only after the fields have been assigned, so it persists the new value.
        new SaveEditedAccountTask(this).execute();
    }
}
