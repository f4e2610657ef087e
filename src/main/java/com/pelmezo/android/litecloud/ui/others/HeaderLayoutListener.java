package com.pelmezo.android.litecloud.ui.others;

import android.view.ViewTreeObserver;

/**
 * Once the pull-refresh header has been laid out, its content height becomes the distance that a
 * pull must pass to start a refresh. It runs once and then removes itself.
 */
final class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final PullRefreshListView listView;

    HeaderLayoutListener(PullRefreshListView listView) {
        this.listView = listView;
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onGlobalLayout() {
        listView.refreshThreshold = listView.headerContentView.getHeight();
        listView.headerContentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
