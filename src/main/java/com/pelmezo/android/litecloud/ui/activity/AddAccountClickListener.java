/*
 * Handles the add-account tap on the settings screen. It logs a custom analytics event, then
 * checks how many entries SettingsActivity's accountItems holds at click time. Up to the limit it
 * opens provider selection with a fade. Above it, it shows a title-less limit dialog whose done
 * button is wired to DialogDoneClickListener.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.ui.activity.login.SelectProviderActivity;

final class AddAccountClickListener implements View.OnClickListener {
  final SettingsActivity activity;

  AddAccountClickListener(SettingsActivity settingsActivity) {
    activity = settingsActivity;
  }

  @Override
  public final void onClick(View view) {
    Answers answers = Answers.getInstance();
    answers.logCustom(new CustomEvent("Add Account"));
    int limit = 4;

    // The comparison is strict, so with a limit of 4 a list of five or more shows the dialog, and
    // four or fewer go straight to provider selection.
    if (activity.accountItems.size() > limit) {
      // too many accounts: show the account limit dialog
      final SettingsActivity activity = AddAccountClickListener.this.activity;
      final Dialog dialog = new Dialog(activity);
      // It must be requested before setContentView.
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      LayoutInflater inflater = LayoutInflater.from(activity);
      // The layout is inflated with no parent and attached to the dialog through setContentView
      // below, after the done listener is bound.
      View layout = inflater.inflate(R.layout.dialog_addaccount, null);
      // for account limitation
      TextView account_doneTV = (TextView) layout.findViewById(R.id.account_doneTV);
      account_doneTV.setOnClickListener(new DialogDoneClickListener(activity, dialog));
      dialog.setContentView(layout);
      dialog.show();
    } else {
      activity.startActivity(SelectProviderActivity.getStartIntent(activity));
      activity.overridePendingTransition(R.anim.alphain, R.anim.alphaout);
    }
  }
}
