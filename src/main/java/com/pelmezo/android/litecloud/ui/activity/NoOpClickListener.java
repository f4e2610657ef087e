/*
 * Click handler with an empty body, for views that should accept taps with no effect. The stored
 * activity is never read.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;

/**
 * A listener that does nothing.
 */
final class NoOpClickListener implements View.OnClickListener {
  final SettingsActivity activity;

  NoOpClickListener(SettingsActivity settingsActivity) {
    activity = settingsActivity;
  }

  @Override
  public final void onClick(View view) {
  }
}
