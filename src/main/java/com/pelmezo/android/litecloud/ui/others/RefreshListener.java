/*
 * Callbacks PullRefreshListView invokes when a refresh or a load-more starts.
 */
package com.pelmezo.android.litecloud.ui.others;

public interface RefreshListener {
    void onRefresh();
    void onLoadMore();
}
