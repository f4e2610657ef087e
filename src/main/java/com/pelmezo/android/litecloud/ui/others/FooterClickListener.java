/*
 * Click listener that PullRefreshListView sets on its footer while load-more is enabled; a click
 * starts load-more the same way a pull-up release does.
 */
package com.pelmezo.android.litecloud.ui.others;

import android.view.View;

final class FooterClickListener implements View.OnClickListener {

    final PullRefreshListView listView;

    FooterClickListener(PullRefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onClick(View v) {
        listView.startLoadMore();
    }
}
