/*
 * Hosts the main three-page pager (drafts, messages, contacts) for the selected account and keeps
 * an IconTabIndicator in step with it. onCreateView reads the start page from the arguments, then
 * initViews builds a MainPagerAdapter over the account's folder, binds the indicator to the pager
 * and jumps to currentPage. MainPageChangeListener updates currentPage as pages change, and
 * currentPage is saved and restored with the instance state. Child pages are found later by the
 * tag FragmentPagerAdapter gives them.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.ui.others.IconTabIndicator;
import com.pelmezo.android.litecloud.ui.others.NoScrollViewPager;

public final class MainPagerFragment extends Fragment {

    /**
     * Argument key read in onCreateView to choose the first page.
     */
    public static final String START_PAGE_KEY = "start_page";

    public static final String CURRENT_PAGE_KEY = "current_page";
    public static final int PAGE_DRAFTS = 0;
    public static final int PAGE_MESSAGES = 1;
    public static final int PAGE_CONTACTS = 2;
    /**
     * Icon types for the tabs, one per page; the array's length is also the adapter's page count.
     */
    final int[] pageTypes = {1, 2, 3};
    private View rootView;
    private NoScrollViewPager viewPager;
    private IconTabIndicator tabIndicator;
    @Nullable
    MainPagerAdapter pagerAdapter;
    /**
     * Written by onCreateView, onViewStateRestored and MainPageChangeListener; read when the
     * indicator is first positioned and when state is saved.
     */
    int currentPage = 0;

    @NonNull
    public static MainPagerFragment newInstance(int startPage) {
        Bundle args = new Bundle();
        args.putInt(START_PAGE_KEY, startPage);
        MainPagerFragment mailListFragment = new MainPagerFragment();
        mailListFragment.setArguments(args);
        return mailListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // Expects the fragment to be created through newInstance, which sets this argument; a
        // missing key reads as 0, which is PAGE_DRAFTS.
        currentPage = getArguments().getInt(START_PAGE_KEY);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_PAGE_KEY, currentPage);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // This runs after onCreateView, so the restored page only reaches code that reads
        // currentPage later, such as the next save.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt(CURRENT_PAGE_KEY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews() {
        // Skipped when the fragment is not attached, because the child fragment manager and
        // resources used below need a host.
        if (isAdded()) {
            tabIndicator = (IconTabIndicator) rootView.findViewById(R.id.vp_indicator);
            viewPager = (NoScrollViewPager) rootView.findViewById(R.id.pager);
            tabIndicator.setOnPageChangeListener(new MainPageChangeListener(this));
            final BaseAccount account = MailTimeApplication.getInstance().service.getSelectedAccount();
            // With no selected account, the pager gets no adapter and the indicator stays unbound.
            if (account != null) {
                pagerAdapter = new MainPagerAdapter(this, getChildFragmentManager(), account.getMailTimeFolder());
                viewPager.setAdapter(pagerAdapter);
                // 1 dp converted to pixels for the screen density; for example, it gives 3 px at
                // density 3.0.
                final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
                viewPager.setPageMargin(margin);

                // bind the tab indicator to the pager
                if (tabIndicator.viewPager != viewPager) {
                    if (tabIndicator.viewPager != null) {
                        tabIndicator.viewPager.setOnPageChangeListener(null);
                    }
                    // The indicator needs the pager to have an adapter; the adapter was set just
                    // above, so this step must follow setAdapter.
                    if (viewPager.getAdapter() == null) {
                        throw new IllegalStateException("ViewPager does not have adapter instance.");
                    }
                    tabIndicator.viewPager = viewPager;
                    viewPager.setOnPageChangeListener(tabIndicator);
                    tabIndicator.setIcons(pageTypes);
                }

                // Keeps every page alive: 3 pages give a limit of 2. A null folder gives 0 pages
                // and a limit of -1, which ViewPager raises to its minimum of 1.
                viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
                tabIndicator.setCurrentItem(currentPage);
            }
        }
    }

    /**
     * Finds the live messages page by the tag FragmentPagerAdapter assigned to it. The result is
     * null before the pager exists or before that page has been instantiated.
     */
    @Nullable
    private ThreadListFragment getMessagesFragment() {
        return viewPager != null
               ? (ThreadListFragment) getChildFragmentManager()
                   .findFragmentByTag(makeSwitcherTag(viewPager.getId(), PAGE_MESSAGES))
               : null;
    }

    @Nullable
    private ThreadListFragment getDraftsFragment() {
        return viewPager != null
               ? (ThreadListFragment) getChildFragmentManager()
                   .findFragmentByTag(makeSwitcherTag(viewPager.getId(), PAGE_DRAFTS))
               : null;
    }

    @Nullable
    private ContactsFragment getContactsFragment() {
        return viewPager != null
               ? (ContactsFragment) getChildFragmentManager()
                   .findFragmentByTag(makeSwitcherTag(viewPager.getId(), PAGE_CONTACTS))
               : null;
    }

    /**
     * Reproduces FragmentPagerAdapter's tag format, which is built from the item id; this adapter
     * keeps the default item id, which equals the position.
     */
    @NonNull
    private static String makeSwitcherTag(int viewId, int pageIndex) {
        return "android:switcher:" + viewId + ":" + pageIndex;
    }

}
