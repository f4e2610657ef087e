/*
 * Opens or closes the list of sender accounts in ChooseContactsActivity; isInitialized true means
 * the list is closed.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;

import com.pelmezo.android.litecloud.R;

final class ToggleAccountsClickListener implements View.OnClickListener {
    final ChooseContactsActivity activity;

    ToggleAccountsClickListener(ChooseContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With one account or none there is nothing to switch to, so the tap is ignored.
        if (activity.dbContacts.size() > 1) {
            if (activity.isInitialized) {
                activity.listBackground.setVisibility(View.VISIBLE);
                activity.currentListView.setVisibility(View.VISIBLE);
                // The adapter gets all accounts plus the address currently shown, and
                // isInitialized becomes false so the next tap closes the list.
                activity.suggestAdapter.setAccounts(activity.dbContacts, activity.currentMailText.getText().toString());
                activity.currentMailAvatar.setImageResource(R.drawable.switch_account_more);
                activity.isInitialized = false;
            } else {
                activity.currentListView.setVisibility(View.GONE);
                activity.listBackground.setVisibility(View.GONE);
                activity.currentMailAvatar.setImageResource(R.drawable.switch_account_less);
                activity.isInitialized = true;
            }
        }
    }
}
