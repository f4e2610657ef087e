/*
 * Stores each search text change in MainActivity's static searchText. When the contacts fragment
 * is visible and a StringListener is set, it also forwards the text; otherwise the text is only
 * stored.
 */
package com.pelmezo.android.litecloud.ui.activity;

import com.pelmezo.android.litecloud.ui.fragment.ContactsFragment;
import com.pelmezo.android.litecloud.ui.uibase.OnSearchTextChangeListener;

final class MainSearchTextListener implements OnSearchTextChangeListener {
  final MainActivity activity;

  MainSearchTextListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSearchTextChanged(String text) {
    // The text is stored before the visibility check, so the latest text is kept even while
    // contacts are hidden.
    MainActivity.searchText = text;
    if (ContactsFragment.isVisibleToUser()) {
      StringListener listener = activity.stringListener;
      if (listener != null) {
        listener.onStringResult(MainActivity.searchText);
      }
    }
  }
}
