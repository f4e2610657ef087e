/*
 * Done button of the account-limit dialog built by AddAccountClickListener. It closes the dialog
 * first, so it is gone when the user comes back to settings, and then still opens provider
 * selection with the usual fade transition.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.app.Dialog;
import android.view.View;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.ui.activity.login.SelectProviderActivity;

final class DialogDoneClickListener implements View.OnClickListener {
  final SettingsActivity settingsActivity;
  final Dialog dialog;

  DialogDoneClickListener(SettingsActivity activity, Dialog dialogObj) {
    settingsActivity = activity;
    dialog = dialogObj;
  }

  @Override
  public final void onClick(View view) {
    dialog.dismiss();
    settingsActivity.startActivity(SelectProviderActivity.getStartIntent(settingsActivity));
    settingsActivity.overridePendingTransition(R.anim.alphain, R.anim.alphaout);
  }
}
