/*
 * Scrolls the contacts list when the side bar reports a touched letter. The star entry jumps to
 * the top, where the favorite section sits, and any other letter jumps to the first contact in
 * that letter's section.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.text.TextUtils;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.ui.adapter.ContactsWithFooterAdapter;
import com.pelmezo.android.litecloud.ui.uibase.OnLetterChangeListener;

final class ContactsSideBarListener implements OnLetterChangeListener {
  final ContactsFragment fragment;

  ContactsSideBarListener(ContactsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onLetterChanged(String s) {
    if (TextUtils.equals(s, "\u2606")) {
      fragment.recyclerView.getLayoutManager().scrollToPosition(0);
    } else {
      ContactsWithFooterAdapter adapter = fragment.adapter;
      int position = -1;
      // First non-favorite contact whose sort letter matches
      for (int i = 0; i < adapter.getContactCount(); i++) {
        String sortLetters = adapter.models.get(i).sortLetters;
        if (!sortLetters.equals(adapter.context.getResources().getString(R.string.favorite))
            && String.valueOf(sortLetters.toUpperCase().charAt(0)).equals(s)) {
          position = i;
          break;
        }
      }
      if (position != -1) {
        fragment.recyclerView.getLayoutManager().scrollToPosition(position);
      }
    }
  }
}
