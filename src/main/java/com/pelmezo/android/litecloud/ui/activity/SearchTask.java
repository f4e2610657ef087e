/*
 * Background search for the global search page. After a short pause it queries messages for the
 * static keyword and the listener's query and stores them as the activity's results. On the UI
 * thread it then shows the results or the no-result view.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.view.View;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;

final class SearchTask extends AsyncTask<Void, Void, Void> {
  final SearchTextListener listener;

  SearchTask(SearchTextListener listener) {
    this.listener = listener;
  }

  @Nullable
  @Override
  protected Void doInBackground(Void... params) {
    try {
      // Slow down a little bit
      Thread.sleep(300);

      listener.activity.results = MailTimeDatabaseHelper.getInstance(listener.activity).searchMessages(GlobalSearchActivity.keyword, listener.query);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  protected void onPostExecute(Void aVoid) {
    super.onPostExecute(aVoid);

    if (listener.activity.results.size() > 0) {
      listener.activity.noResultView.setVisibility(View.GONE);
      // The adapter receives the keyword as it is at display time, which may differ from the
      // keyword used when the query ran.
      listener.activity.searchAdapter.updateItems(listener.activity.results, GlobalSearchActivity.keyword);
    } else {
      listener.activity.noResultView.setVisibility(View.VISIBLE);
    }
  }
}
