/*
 * Item click handler that forwards the clicked row position to the drawer fragment's all-accounts
 * selection; the row view and id are ignored.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

final class DrawerItemClickListener implements
    AdapterView.OnItemClickListener {

    final MainNavigationDrawerFragment drawerFragment;

    DrawerItemClickListener(MainNavigationDrawerFragment drawerFragment) {
        this.drawerFragment = drawerFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        drawerFragment.selectAllAccounts(position);
    }
}
