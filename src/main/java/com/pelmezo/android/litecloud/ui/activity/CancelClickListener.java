/*
 * Cancel button handler for the contact picker, which returns RESULT_CANCELED to the caller and
 * closes ChooseContactsActivity.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.app.Activity;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
  final ChooseContactsActivity activity;

  CancelClickListener(ChooseContactsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.setResult(Activity.RESULT_CANCELED);
    activity.finish();
  }
}
