/*
 * Contract for a tab indicator tied to a ViewPager: it takes page-change events itself and is
 * given the pager, icons and current position.
 */
package com.pelmezo.android.litecloud.ui.others;

import android.support.v4.view.ViewPager;

public interface PagerIndicator extends ViewPager.OnPageChangeListener {

    void refresh();

    void setIcons(int[] icons);

    void setCurrentItem(int position);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void setViewPager(ViewPager view, int[] icons);
}
