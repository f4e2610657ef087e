/*
 * Item click handler that selects the account at the clicked row, always passing 0 as the second
 * position argument.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

final class DrawerSectionClickListener implements
    AdapterView.OnItemClickListener {

    final MainNavigationDrawerFragment drawerFragment;

    DrawerSectionClickListener(MainNavigationDrawerFragment drawerFragment) {
        this.drawerFragment = drawerFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        drawerFragment.selectAccount(position, 0);
    }
}
