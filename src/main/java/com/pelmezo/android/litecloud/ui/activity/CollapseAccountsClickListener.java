/*
 * Closes the account list and its backdrop and sets the collapsed arrow icon. It marks
 * isInitialized true so that the next toggle opens the list.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;

import com.pelmezo.android.litecloud.R;

final class CollapseAccountsClickListener implements View.OnClickListener {
    final ChooseContactsActivity activity;

    CollapseAccountsClickListener(ChooseContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.currentListView.setVisibility(View.GONE);
        activity.listBackground.setVisibility(View.GONE);
        activity.currentMailAvatar.setImageResource(R.drawable.switch_account_less);
        activity.isInitialized = true;
    }
}
