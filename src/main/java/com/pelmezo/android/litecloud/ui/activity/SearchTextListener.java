/*
 * Text change handler for the global search page. It stores the text in the static keyword, clears
 * the results, and then either shows the no-result view for empty text or starts a SearchTask.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.pelmezo.android.litecloud.ui.uibase.OnSearchTextChangeListener;

final class SearchTextListener implements OnSearchTextChangeListener {
  final GlobalSearchActivity activity;
  final String query;

  SearchTextListener(GlobalSearchActivity activity, String s) {
    this.activity = activity;
    this.query = s;
  }

  @Override
  public void onSearchTextChanged(String text) {
    GlobalSearchActivity.keyword = text;
    // A null text changes nothing: the results and views stay as they were.
    if (GlobalSearchActivity.keyword != null) {
      activity.results.clear();
      if (TextUtils.isEmpty(GlobalSearchActivity.keyword) || "".equals(GlobalSearchActivity.keyword)) {
        activity.noResultView.setVisibility(View.VISIBLE);
        // For empty text the adapter gets the list that was just cleared, so old results disappear
        // without running a query.
        activity.searchAdapter.updateItems(activity.results, GlobalSearchActivity.keyword);
      } else {
        // Each change starts its own task, and earlier tasks are not cancelled.
        new SearchTask(this).execute();
      }
    }
  }
}
