/*
 * Clears the main screen's search by emptying the text, hiding the composer and posting a
 * SearchStateEvent, then hides the soft keyboard.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pelmezo.android.litecloud.event.SearchStateEvent;

import de.greenrobot.event.EventBus;

final class ClearSearchClickListener implements View.OnClickListener {
  final MainActivity activity;

  ClearSearchClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.searchEditText.setText("");
    activity.setComposerVisible(false);
    // A plain post, not postSticky, reaches only subscribers that are registered at this moment;
    // nothing is stored for later ones.
    EventBus.getDefault().post(new SearchStateEvent());

    InputMethodManager imm = (InputMethodManager) activity.searchView.getContext().
        getSystemService(Context.INPUT_METHOD_SERVICE);
    // The keyboard is hidden from the search view's window, so a closed one is not
    // reopened.
    if (imm.isActive()) {
      imm.hideSoftInputFromWindow(activity.searchView.getWindowToken(),
          InputMethodManager.HIDE_NOT_ALWAYS);
    }
  }
}
