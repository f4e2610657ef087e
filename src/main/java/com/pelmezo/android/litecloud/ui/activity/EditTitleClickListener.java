/*
 * Opens a confirm dialog with OK and Cancel for editing the message title, passing the current
 * title under edit_text_hint. The result goes to ChooseContactsActivity, which is set as the
 * dialog's callback.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.ui.others.ConfirmDialogFragment;

final class EditTitleClickListener implements View.OnClickListener {
    final ChooseContactsActivity activity;

    EditTitleClickListener(ChooseContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstance(2, true)
                .setTitle(R.string.edit_title).setMessage(R.string.edit_title_message);
        String hint = activity.titleText;
        // The hint goes into the arguments bundle that newInstance created, before the dialog is
        // shown.
        fragment.getArguments().putString("edit_text_hint", hint);
        ConfirmDialogFragment dialog = fragment.withCancelButton().withOkButton();
        dialog.callback = activity;
        dialog.show(activity.getSupportFragmentManager(), null);
    }
}
