/*
 * Close button handler for the global search page; it only finishes GlobalSearchActivity and
 * returns to the screen that opened it.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;

final class CloseSearchClickListener implements View.OnClickListener {
  final GlobalSearchActivity activity;

  CloseSearchClickListener(GlobalSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
