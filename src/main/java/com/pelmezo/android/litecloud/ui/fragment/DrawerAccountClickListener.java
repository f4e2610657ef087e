/*
 * Item click on the drawer's account list: it reselects the account stored under the
 * "account_position" preference and passes the clicked row to the drawer fragment as the second
 * position.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.pelmezo.android.litecloud.events.PreferenceStore;

final class DrawerAccountClickListener implements
    AdapterView.OnItemClickListener {

    final MainNavigationDrawerFragment drawerFragment;

    DrawerAccountClickListener(MainNavigationDrawerFragment drawerFragment) {
        this.drawerFragment = drawerFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        drawerFragment.selectAccount(PreferenceStore.getInt2("account_position"), position);
    }
}
