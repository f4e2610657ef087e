/*
 * Handles a tap on a row of the account list in ChooseContactsActivity. It makes that account the
 * sender, shows its address and a title built from its name, and collapses the list.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.pelmezo.android.litecloud.R;

final class AccountItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseContactsActivity activity;

    AccountItemClickListener(ChooseContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes dbContacts directly, so the rows of the list must stay in the same
        // order as dbContacts.
        activity.ownerEmail = activity.dbContacts.get(position).email;
        activity.currentMailText.setText(activity.ownerEmail);
        // message_from is used as a format string, with the chosen account's name as its argument;
        // the result is kept in titleText, which EditTitleClickListener later offers as the hint.
        activity.titleText = String.format(activity.getResources().getString(R.string.message_from),
                activity.dbContacts.get(position).name);
        activity.titleView.setText(activity.titleText);
        activity.currentListView.setVisibility(View.GONE);
        activity.currentMailAvatar.setImageResource(R.drawable.switch_account_less);
        activity.isInitialized = true;
        activity.listBackground.setVisibility(View.GONE);
    }
}
