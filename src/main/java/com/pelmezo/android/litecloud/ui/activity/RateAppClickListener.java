/*
 * Sends the user to this app's store listing. It first tries a market: URI for an installed store
 * app, and falls back to the web listing.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class RateAppClickListener implements View.OnClickListener {
  final SettingsActivity activity;

  RateAppClickListener(SettingsActivity settingsActivity) {
    activity = settingsActivity;
  }

  @Override
  public final void onClick(View view) {
    Uri marketUri = Uri.parse("market://details?id=" + activity.getBaseContext().getPackageName());
    Intent goToMarket = new Intent("android.intent.action.VIEW", marketUri);
    // NO_HISTORY keeps the store screen out of the history stack once the user leaves it.
    // CLEAR_WHEN_TASK_RESET clears it if this task is reset from the launcher.
    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
        Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |
        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    try {
      activity.startActivity(goToMarket);
    } catch (ActivityNotFoundException e) {
      activity.startActivity(new Intent("android.intent.action.VIEW",
          Uri.parse("http://play.google.com/store/apps/details?id=" +
              activity.getBaseContext().getPackageName())));
    }
  }
}
