/*
 * Closes SettingsActivity when the bound view is tapped, popping it off the activity back stack.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
  final SettingsActivity activity;

  FinishClickListener(SettingsActivity settingsActivity) {
    activity = settingsActivity;
  }

  @Override
  public final void onClick(View view) {
    activity.finish();
  }
}
