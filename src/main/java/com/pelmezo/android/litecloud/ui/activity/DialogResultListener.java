/*
 * Receives input-dialog results for SettingsActivity and starts AppInstallTask, passing this
 * listener to it. Through the listener's activity field the task can reach the SettingsActivity.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.app.Activity;

import com.pelmezo.android.litecloud.ui.others.InputDialogCallback;

final class DialogResultListener implements InputDialogCallback {
  final SettingsActivity activity;

  DialogResultListener(SettingsActivity settingsActivity) {
    activity = settingsActivity;
  }

  @Override
  public final void onDialogResult(int requestCode, int resultCode, String data) {
    // Only request 1 with Activity.RESULT_OK starts AppInstallTask. Every other result is ignored.
    switch (requestCode) {
      case 1:
        if (resultCode == Activity.RESULT_OK) {
          new AppInstallTask(this).execute();
        }
        break;
      default:
        break;
    }
  }
}
