/*
 * Search button handler for the main screen that acts on whichever fragment is visible. With
 * contacts showing, it shows the composer and posts a SearchStateEvent; with the thread list
 * showing, it opens GlobalSearchActivity with a fade.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.event.SearchStateEvent;
import com.pelmezo.android.litecloud.ui.fragment.ContactsFragment;
import com.pelmezo.android.litecloud.ui.fragment.ThreadListFragment;

import de.greenrobot.event.EventBus;

final class SearchOpenClickListener implements View.OnClickListener {
  final MainActivity activity;

  SearchOpenClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (ContactsFragment.isVisibleToUser()) {
      activity.setComposerVisible(true);
      EventBus.getDefault().post(new SearchStateEvent());
    }
    // The two checks are independent, so if both fragments report visible, both actions run.
    if (ThreadListFragment.isVisibleToUser()) {
      /** Open local search page **/
      Intent search = new Intent(activity, GlobalSearchActivity.class);
      // A null or empty folder name adds no extra, so the search page is opened without one.
      if (!TextUtils.isEmpty(activity.folderName)) {
        search.putExtra("folderName", activity.folderName);
      }
      activity.startActivity(search);
      activity.overridePendingTransition(R.anim.alphain, R.anim.alphaout);
    }
  }
}
