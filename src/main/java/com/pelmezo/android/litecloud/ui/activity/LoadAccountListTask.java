/*
 * Reads the accounts with their folders on a background thread, then replaces SettingsActivity's
 * accountItems on the main thread and notifies accountAdapter. AddAccountClickListener and
 * SupportContactClickListener read the same list, so what they see depends on the last completed
 * load.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.localmodel.account.LegacyAccount;

import java.util.List;

final class LoadAccountListTask extends AsyncTask {
  final SettingsActivity activity;

  LoadAccountListTask(SettingsActivity settingsActivity) {
    activity = settingsActivity;
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    return MailTimeDatabaseHelper.getInstance(activity).getAccountsWithFolders();
  }

  @Override
  protected final void onPostExecute(@NonNull Object accounts) {
    List emails = (List) accounts;
    super.onPostExecute(emails);
    // A cancelled task leaves the existing list and adapter untouched.
    if (isCancelled()) return;

    // The list is cleared and refilled in place because accountAdapter reads this same list
    // object.
    activity.accountItems.clear();
    for (Object directory : emails) {
      activity.accountItems.add((LegacyAccount) directory);
    }
    activity.accountAdapter.notifyDataSetChanged();
  }

  private List<LegacyAccount> loadAccountList() {
    return MailTimeDatabaseHelper.getInstance(activity).getAccountsWithFolders();
  }

  /**
   * Performs the same replacement as onPostExecute on an already typed list.
   */
  private void showAccountList(@NonNull List<LegacyAccount> accounts) {
    super.onPostExecute(accounts);
    if (isCancelled()) return;

    activity.accountItems.clear();
    for (LegacyAccount account : accounts) {
      activity.accountItems.add(account);
    }
    activity.accountAdapter.notifyDataSetChanged();
  }
}
