/*
 * Navigation drawer content for the main screen, holding a combined all-mail list, an account list
 * and a folder list, plus settings, add-account and help rows and a version label. onCreateView
 * inflates and looks up the views, onActivityCreated gives each list an adapter and each target a
 * click listener holding this fragment, and bindDrawer links the host's DrawerLayout.
 * selectAccount and selectAllAccounts switch between per-account and combined mode: they update
 * AccountState, store positions in PreferenceStore, move the checked rows, close the drawer and
 * notify the host through the AccountSelectionListener captured in onAttach.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.AccountState;
import com.pelmezo.android.litecloud.events.PreferenceStore;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.ui.adapter.AccountDrawerAdapter;
import com.pelmezo.android.litecloud.ui.adapter.AllMailDrawerAdapter;
import com.pelmezo.android.litecloud.ui.adapter.FolderDrawerAdapter;
import com.pelmezo.android.litecloud.ui.others.MeasureHeightListView;

import java.util.List;

public class MainNavigationDrawerFragment extends Fragment {

    public DrawerLayout drawerLayout;
    public View navigationView;
    /**
     * Null until onActivityCreated creates it; updateAccountList and selectAccount check it before
     * use.
     */
    @Nullable
    public AccountDrawerAdapter accountAdapter;
    private MeasureHeightListView accountList;
    public MeasureHeightListView allList;
    public MeasureHeightListView folderList;
    @Nullable
    public FolderDrawerAdapter folderAdapter;
    private AllMailDrawerAdapter allAdapter;
    /**
     * Set in onAttach and cleared in onDetach, so selections made while detached reach no
     * listener.
     */
    @Nullable
    private AccountSelectionListener callbacks;
    private View addAccountView;
    private View foldersTitleView;
    private View settingsView;
    private View helpView;

    @NonNull
    private static MainNavigationDrawerFragment newInstance() {
        return new MainNavigationDrawerFragment();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_main_navigation_drawer, container, false);

        allList = (MeasureHeightListView) view.findViewById(R.id.drawer_all_list);
        accountList = (MeasureHeightListView) view.findViewById(R.id.drawer_account_list);
        folderList = (MeasureHeightListView) view.findViewById(R.id.drawer_folder_list_view);
        settingsView = view.findViewById(R.id.settings);
        addAccountView = view.findViewById(R.id.add_account);
        helpView = view.findViewById(R.id.help);
        foldersTitleView = view.findViewById(R.id.folders_title);

        // Falls back to "0.0" if the package manager cannot find this app's own package.
        String version;
        try {
            PackageInfo info = MailTimeApplication.getInstance().getPackageManager().getPackageInfo(MailTimeApplication.getInstance().getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "0.0";
        }
        ((TextView)view.findViewById(R.id.version_info)).setText(getResources().getText(R.string.version_info) + version);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Each list gets a new adapter built from the activity, and each click target gets a
        // listener holding this fragment.
        allAdapter = new AllMailDrawerAdapter(getActivity());
        allList.setAdapter(allAdapter);
        folderAdapter = new FolderDrawerAdapter(getActivity());
        folderList.setAdapter(folderAdapter);
        accountAdapter = new AccountDrawerAdapter(getActivity());
        accountList.setAdapter(accountAdapter);
        allList.setOnItemClickListener(new DrawerItemClickListener(this));
        accountList.setOnItemClickListener(new DrawerSectionClickListener(this));
        folderList.setOnItemClickListener(new DrawerAccountClickListener(this));
        settingsView.setOnClickListener(new SettingsClickListener(this));
        addAccountView.setOnClickListener(new AddAccountClickListener(this));
        helpView.setOnClickListener(new SupportClickListener(this));
    }

    private void updateAccountList(@NonNull List<BaseAccount> accounts) {
        // Does nothing until both adapters exist, that is before onActivityCreated.
        if (accountAdapter != null && folderAdapter != null) {
            accountAdapter.setAccounts(accounts);
            // More than one account shows the combined list and hides folders; with one account
            // its folders are shown, and with none the folder list is shown but left unbound.
            if (accounts.size() > 1) {
                allList.setVisibility(View.VISIBLE);
                folderList.setVisibility(View.GONE);
            } else {
                folderList.setVisibility(View.VISIBLE);
                if (accounts.size() > 0) {
                    folderAdapter.setAccount(accounts.get(0));
                }
            }
        }
    }

    public void bindDrawer(DrawerLayout drawer) {
        // navigationView is looked up in the host activity, not in this fragment's view, and is
        // the view the select methods close. closeDrawerIfOpen needs this to have run, since it
        // does not check drawerLayout for null.
        navigationView = getActivity().findViewById(R.id.navigation_view);
        drawerLayout = drawer;
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
    }

    public final void selectAccount(int accountIndex, int folderIndex) {
        // Leaves combined mode before the per-account state is changed.
        AccountState.setAllSelected(false);
        // The current account is only replaced when the index differs from the stored
        // account_position: with 0 stored, accountIndex 1 stores 1 and selects accounts.get(1),
        // while a later call with 1 skips this block.
        if (accountIndex != PreferenceStore.getInt2("account_position")) {
            PreferenceStore.putInt2("account_position", accountIndex);
            AccountState accountState = MailTimeApplication.getInstance().service;
            // An empty in-memory list is reloaded from the database first; accountIndex must still
            // be within it, or get throws IndexOutOfBoundsException.
            if (accountState.accounts.size() == 0) {
                accountState.accounts = MailTimeDatabaseHelper.getInstance(MailTimeApplication.instance).getAccounts();
            }
            accountState.setCurrentAccount(accountState.accounts.get(accountIndex));
        }
        PreferenceStore.putInt2("folder_position", folderIndex);
        if (accountList != null) {
            accountList.setItemChecked(accountIndex, true);
        }
        if (allList != null) {
            // Unchecks whichever combined-list row was last stored under all_position.
            allList.setItemChecked(PreferenceStore.getInt2("all_position"), false);
        }
        // The account is read back from the service rather than from accountIndex, so an unchanged
        // index keeps the already selected account.
        BaseAccount account = MailTimeApplication.getInstance().service.getSelectedAccount();
        // The folder list is only shown and rebound when a selected account and a host listener
        // both exist.
        if (folderList != null && account != null && folderAdapter != null && callbacks != null) {
            callbacks.onAccountChanged(account);
            folderList.setVisibility(View.VISIBLE);
            folderAdapter.setAccount(account);
            folderList.setItemChecked(folderIndex, true);
        }
        if (foldersTitleView != null) {
            foldersTitleView.setVisibility(View.VISIBLE);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(navigationView);
        }
        // onFolderSelected is sent after the drawer starts closing, whether or not the folder list
        // was rebound.
        if (callbacks != null) {
            callbacks.onFolderSelected(folderIndex);
        }
    }

    public final void selectAllAccounts(int position) {
        // Mirror of selectAccount for the combined view: it stores all_position, swaps the checked
        // row from the account list to the combined list and hides the folder section.
        AccountState.setAllSelected(true);
        PreferenceStore.putInt2("all_position", position);
        if (allList != null) {
            allList.setItemChecked(position, true);
        }
        if (accountList != null) {
            accountList.setItemChecked(PreferenceStore.getInt2("account_position"), false);
        }
        if (folderList != null) {
            folderList.setVisibility(View.GONE);
        }
        if (foldersTitleView != null) {
            foldersTitleView.setVisibility(View.GONE);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(navigationView);
        }
        if (callbacks != null) {
            callbacks.onAllAccountsSelected(position);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement AccountSelectionListener; otherwise attaching fails
            // with a ClassCastException carrying a new message.
            callbacks = (AccountSelectionListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    private boolean isDrawerOpened() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(navigationView);
    }

    private DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    private void showAddAccountDialog() {
        final Dialog addDialog = new Dialog(getActivity());
        addDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View done = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_addaccount, null);
        ((TextView)done.findViewById(R.id.account_doneTV)).setOnClickListener(new AddAccountDialogListener(this, addDialog));
        addDialog.setContentView(done);
        addDialog.show();
    }

    @Nullable
    private FolderDrawerAdapter getFolderAdapter() {
        return folderAdapter;
    }

    void closeDrawerIfOpen() {
        // Checks the START-gravity drawer rather than navigationView itself.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }
}
