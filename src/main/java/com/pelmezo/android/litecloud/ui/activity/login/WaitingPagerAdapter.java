/*
 * Four-page adapter for WaitingActivity's pager. Positions 0 to 2 show tutorial slides, and
 * position 3 shows a video preview built with the activity's email.
 */
package com.pelmezo.android.litecloud.ui.activity.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelmezo.android.litecloud.ui.fragment.TutorialSlideFragment;
import com.pelmezo.android.litecloud.ui.fragment.VideoPreviewFragment;

final class WaitingPagerAdapter extends FragmentStatePagerAdapter {
    final WaitingActivity activity;

    WaitingPagerAdapter(WaitingActivity activity, FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Every position other than 3 gets TutorialSlideFragment with that index, so position 1
        // gives slide 1.
        return position != 3 ? TutorialSlideFragment.newInstance(position) : VideoPreviewFragment.newInstance(activity.email);
    }

    @Override
    public int getCount() {
        // Must stay 4 so that position 3, the video page, is the last page.
        return 4;
    }
}
