/*
 * Supplies the three child pages of MainPagerFragment for one MailTimeFolder. Drafts and messages
 * are both ThreadListFragment instances that differ only by the draft flag, and contacts is a
 * ContactsFragment; each is keyed by the folder's full name. With no folder it reports zero pages
 * and shows a long toast.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.Toast;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;

public final class MainPagerAdapter extends FragmentPagerAdapter {
    MailTimeFolder folder;
    final MainPagerFragment fragment;

    public MainPagerAdapter(MainPagerFragment fragment, FragmentManager fm, MailTimeFolder folder) {
        super(fm);
        this.fragment = fragment;
        this.folder = folder;
    }

    @Nullable
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // A null folder, or a position outside the three page constants, returns null.
        if (folder != null) {
            switch (position) {
                case MainPagerFragment.PAGE_MESSAGES:
                    fragment = ThreadListFragment.newInstance(folder.fullName, false);
                    break;
                case MainPagerFragment.PAGE_DRAFTS:
                    fragment = ThreadListFragment.newInstance(folder.fullName, true);
                    break;
                case MainPagerFragment.PAGE_CONTACTS:
                    fragment = ContactsFragment.newInstance(folder.fullName);
                    break;
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (folder != null) {
            // The page count comes from the fragment's pageTypes array, which has 3 entries
            // matching positions 0 to 2.
            count = fragment.pageTypes.length;
        } else {
            Toast.makeText(fragment.getContext(), R.string.uninstall_update, Toast.LENGTH_LONG).show();
        }
        return count;
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so it
        // instantiates them again.
        return POSITION_NONE;
    }

    private void refresh() {
        notifyDataSetChanged();
    }
}
