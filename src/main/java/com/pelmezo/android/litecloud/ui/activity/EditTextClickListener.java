/*
 * Makes the cursor visible again when an edit field is tapped, undoing the hiding that
 * AccountEditorActionListener does on done.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

final class EditTextClickListener implements View.OnClickListener {
    final AccountDetailsActivity activity;

    EditTextClickListener(AccountDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(@NonNull View v) {
        // The cast requires this listener to be attached only to EditText views; any other view
        // throws ClassCastException.
        EditText edt = (EditText)v;
        edt.setCursorVisible(true);
    }
}
