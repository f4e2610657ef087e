package com.pelmezo.android.litecloud.ui.fragment;

import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;

/**
 * Callbacks for account list changes: a position selected, the account switched, or a position
 * removed.
 */
public interface AccountSelectionListener {

    void onPositionSelected(int position);

    void onAccountChanged(BaseAccount account);

    void onPositionRemoved(int position);
}
