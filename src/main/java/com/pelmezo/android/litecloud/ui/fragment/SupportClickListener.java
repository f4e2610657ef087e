/*
 * Drawer support button: it closes the drawer and launches the UserVoice portal activity from the
 * drawer's host activity, without the fade transition the other drawer buttons use.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.uservoice.uservoicesdk.activity.PortalActivity;

final class SupportClickListener implements
    View.OnClickListener {

    final MainNavigationDrawerFragment drawerFragment;

    SupportClickListener(MainNavigationDrawerFragment drawerFragment) {
        this.drawerFragment = drawerFragment;
    }

    @Override
    public void onClick(View v) {
        drawerFragment.closeDrawerIfOpen();
        Context context = drawerFragment.getActivity();
        context.startActivity(new Intent(context, PortalActivity.class));
    }
}
