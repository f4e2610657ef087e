/*
 * Scroll listener that adds one callback for changes in pull state.
 */
package com.pelmezo.android.litecloud.ui.others;

import android.widget.AbsListView;

public interface ScrollStateListener extends AbsListView.OnScrollListener {
    void onPullStateChanged();
}
