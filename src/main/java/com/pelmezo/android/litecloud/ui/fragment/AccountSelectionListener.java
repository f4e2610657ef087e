package com.pelmezo.android.litecloud.ui.fragment;

import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;

/**
 * Callbacks from the drawer: all accounts chosen, the account switched, or a folder chosen by its
 * row.
 */
public interface AccountSelectionListener {

    void onAllAccountsSelected(int position);

    void onAccountChanged(BaseAccount account);

    void onFolderSelected(int position);
}
