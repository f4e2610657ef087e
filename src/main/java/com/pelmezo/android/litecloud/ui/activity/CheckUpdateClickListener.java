/*
 * Starts an update check by showing a progress dialog on SettingsActivity and launching
 * CheckUpdateTask. Both are stored on the activity, where the task later dismisses the dialog
 * through owner.activity.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.app.ProgressDialog;
import android.view.View;

import com.pelmezo.android.litecloud.R;

final class CheckUpdateClickListener implements View.OnClickListener {
  final SettingsActivity activity;

  CheckUpdateClickListener(SettingsActivity settingsActivity) {
    activity = settingsActivity;
  }

  @Override
  public final void onClick(View view) {
    // The two booleans make the dialog indeterminate and non-cancelable, so only
    // CheckUpdateTask.onPostExecute closes it.
    activity.progressDialog = ProgressDialog
        .show(activity, activity.getResources().getString(R.string.check_update), activity
            .getResources().getString(R.string.checking), true, false);
    activity.updateTask = new CheckUpdateTask(this).execute();
  }
}
