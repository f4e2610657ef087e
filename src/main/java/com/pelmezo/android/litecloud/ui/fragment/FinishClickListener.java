/*
 * Closes the host activity when clicked; ConversationFragment uses it for the toolbar's back icon.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
  final ConversationFragment fragment;

  FinishClickListener(ConversationFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.getActivity().finish();
  }
}
