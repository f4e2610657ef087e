/*
 * Switches the indicator's ViewPager to the clicked tab, taking the page index from the IconTab
 * found under the tag IconTabIndicator.tagName.
 */
package com.pelmezo.android.litecloud.ui.others;

import android.support.annotation.NonNull;
import android.view.View;

final class TabClickListener implements View.OnClickListener {

    final IconTabIndicator indicator;

    TabClickListener(IconTabIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public final void onClick(@NonNull View view) {
        // findViewWithTag also matches the view itself, so this works when the listener sits on
        // the tab directly.
        IconTab tab = (IconTab)view.findViewWithTag(IconTabIndicator.tagName);
        int tabIndex = tab.tabIndex;
        indicator.viewPager.setCurrentItem(tabIndex);
    }
}
