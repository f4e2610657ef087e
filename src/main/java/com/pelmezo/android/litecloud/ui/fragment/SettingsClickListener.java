/*
 * Drawer settings button: it closes the drawer, starts the screen from the intent SettingsActivity
 * builds, and applies the same fade transition as the other drawer buttons.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.view.View;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.ui.activity.SettingsActivity;

final class SettingsClickListener implements
    View.OnClickListener {

    final MainNavigationDrawerFragment drawerFragment;

    SettingsClickListener(MainNavigationDrawerFragment drawerFragment) {
        this.drawerFragment = drawerFragment;
    }

    @Override
    public void onClick(View v) {
        drawerFragment.closeDrawerIfOpen();
        drawerFragment.startActivity(SettingsActivity.getStartIntent(drawerFragment.getActivity()));
        drawerFragment.getActivity().overridePendingTransition(R.anim.alphain, R.anim.alphaout);
    }
}
