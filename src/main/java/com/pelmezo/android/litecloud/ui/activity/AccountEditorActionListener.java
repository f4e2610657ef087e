/*
 * On the keyboard's done action, copies the edited signature or name text into the activity's
 * account, hides the cursor and starts AccountEditSaveTask to persist the change.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;

final class AccountEditorActionListener implements TextView.OnEditorActionListener {
    final AccountDetailsActivity activity;

    AccountEditorActionListener(AccountDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(@NonNull TextView v, int actionId, KeyEvent event) {
        // Any other action does nothing, and so does a done action while the account is still
        // null.
        if (actionId == EditorInfo.IME_ACTION_DONE && activity.account != null) {
            if (v.getId() == R.id.signatureET) {
                activity.account.signature = activity.signatureText.getText().toString();
            }
            // The two ids are checked separately, so a view that matches neither still hides its
            // cursor and saves the unchanged account.
            if( v.getId() == R.id.account_details_nameTV) {
                activity.account.name = activity.nameText.getText().toString();
            }

            v.setCursorVisible(false);
            new AccountEditSaveTask(this).execute();
        }
        // Returning false leaves the event unconsumed, so the editor's default handling of the
        // action still runs.
        return false;
    }
}
