package com.pelmezo.android.litecloud.ui.others;

import android.view.View;

/**
 * Smoothly scrolls the tab strip so that the given tab sits in the middle of it. It stays the
 * indicator's pendingScroll after it runs.
 */
final class ScrollToTabRunnable implements Runnable {

    final IconTabIndicator indicator;
    final View tabView;

    ScrollToTabRunnable(IconTabIndicator indicator, View tabView) {
        this.indicator = indicator;
        this.tabView = tabView;
    }

    @Override
    public final void run() {
        // Example: a strip 1080 wide and a tab at left 432, 432 wide, scrolls to 432 - 324 = 108.
        final int scrollPos = tabView.getLeft() - (indicator.getWidth() - tabView.getWidth()) / 2;
        indicator.smoothScrollTo(scrollPos, 0);
    }
}
