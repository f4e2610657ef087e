/*
 * Opens the contact picker in mode 0 for the main screen's current account, passing only that
 * account's email; the click is ignored while no account is set.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;

final class ChooseContactsClickListener implements View.OnClickListener {
  final MainActivity activity;

  ChooseContactsClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.currentAccount != null) {
      activity.startActivity(ChooseContactsActivity.createIntent(activity, null, null, null, activity.currentAccount.email, 0));
    }
  }
}
