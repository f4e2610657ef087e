/*
 * Tracks the visible page of MainPagerFragment by writing its currentPage on every scroll and
 * selection. It also ends contacts edit mode when the user moves to any page other than
 * PAGE_CONTACTS: edit mode is turned off and a ContactsIgnoredEvent is posted on the default
 * EventBus.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import de.greenrobot.event.EventBus;

import android.support.v4.view.ViewPager;

import com.pelmezo.android.litecloud.events.ContactsIgnoredEvent;
import com.pelmezo.android.litecloud.ui.activity.MainActivity;

final class MainPageChangeListener implements ViewPager.OnPageChangeListener {

    final MainPagerFragment fragment;

    MainPageChangeListener(MainPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // During a swipe, arg0 is the leftmost visible page, so a state save taken mid-swipe
        // records that page.
        fragment.currentPage = arg0;
    }

    @Override
    public void onPageSelected(int arg0) {
        fragment.currentPage = arg0;
        MainActivity mainActivity = (MainActivity) fragment.getActivity();
        switch (arg0) {
            case MainPagerFragment.PAGE_CONTACTS:
                break;
            default:
                if (MainActivity.isEditMode()) {
                    mainActivity.setEditMode(false);
                    EventBus.getDefault().post(new ContactsIgnoredEvent());
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

}
