/*
 * Opens the details screen of the account tapped in the settings list, identified by its email,
 * with a fade transition.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.account.LegacyAccount;

final class SettingsAccountItemClickListener implements AdapterView.OnItemClickListener {
  final SettingsActivity activity;

  SettingsAccountItemClickListener(SettingsActivity settingsActivity) {
    activity = settingsActivity;
  }

  /**
   * Uses position unchanged as an index into activity.accountItems, so that list must hold the
   * adapter's rows in the same order.
   */
  @Override
  public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // get account email address from adapter
    final LegacyAccount legacyAccount = activity.accountItems.get(position);
    activity.startActivity(
        AccountDetailsActivity.createIntent(activity, legacyAccount.email));
    // Called right after startActivity, so the fade applies to this transition.
    activity.overridePendingTransition(R.anim.alphain, R.anim.alphaout);
  }
}
