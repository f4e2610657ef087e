/*
 * Opens the legal page inside SettingsWebViewActivity. The intent is built from the activity's
 * base context with a fixed address.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;

final class LegalClickListener implements View.OnClickListener {
  final SettingsActivity activity;

  LegalClickListener(SettingsActivity settingsActivity) {
    activity = settingsActivity;
  }

  @Override
  public final void onClick(View view) {
    activity.startActivity(SettingsWebViewActivity
        .createIntent(activity.getBaseContext(), "https://vendor.example/app/legal/"));
  }
}
