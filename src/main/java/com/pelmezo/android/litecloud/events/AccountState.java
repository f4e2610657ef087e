/*
 * Tracks which mail account the app is working with: a cached wrapped account, a lazily loaded
 * list of stored accounts, and selection flags and positions kept in shared preferences through
 * PreferenceStore. getCurrentAccount prefers the cached wrapper and otherwise wraps
 * getSelectedAccount, which uses the stored account position as an index into the account list.
 * The list is fetched from the database whenever it is empty, so an empty result is queried again
 * on the next call.
 */
package com.pelmezo.android.litecloud.events;

import android.support.annotation.Nullable;

import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;

import java.util.ArrayList;
import java.util.List;

public final class AccountState {

    /**
     * Set only through setCurrentAccount; while it is null, the account position preference
     * decides which account is selected.
     */
    private MailAccountBase currentAccount;
    public List<BaseAccount> accounts = new ArrayList<>();

    @Nullable
    public final MailAccountBase getCurrentAccount() {
        // The fallback result is not stored, so each call without a cached account wraps a fresh
        // object and may query the database.
        return currentAccount != null ? currentAccount : MailUtils.wrapAccount(getSelectedAccount());
    }

    private void setCachedAccount(MailAccountBase currentAccount) {
        this.currentAccount = currentAccount;
    }

    public final void setCurrentAccount(BaseAccount currentAccount) {

        MailAccountBase cachedAccount = MailUtils.wrapAccount(currentAccount);
        // wrapAccount returns null for null or for other account types; in that case the previous
        // cached account is kept rather than cleared.
        if (cachedAccount != null) {
            setCachedAccount(cachedAccount);
        }

    }

    private void setAccounts(List<BaseAccount> accounts) {
        this.accounts = accounts;
    }

    public final List<BaseAccount> getAccounts() {

        if (accounts.size() == 0) {
            accounts = MailTimeDatabaseHelper.getInstance(MailTimeApplication.instance).getAccounts();
        }

        return accounts;
    }

    private boolean selectAccount(int position) {
        if (accounts.size() == 0) {
            accounts = MailTimeDatabaseHelper.getInstance(MailTimeApplication.instance).getAccounts();
        }

        // position must lie within the loaded list or get throws; the method returns true whenever
        // it returns at all.
        setCurrentAccount(accounts.get(position));

        return true;
    }

    @Nullable
    public final BaseAccount getSelectedAccount() {

        BaseAccount baseAccount = null;

        if (currentAccount == null) {
            if (accounts.size() == 0) {
                accounts = MailTimeDatabaseHelper.getInstance(MailTimeApplication.instance).getAccounts();
            }

            // Only a stored position below the list size is used; for example, position 2 with two
            // accounts leaves baseAccount null.
            if (PreferenceStore.getInt2(PreferenceStore.ACCOUNT_POSITION_KEY) < accounts.size())
                baseAccount = accounts.get(PreferenceStore.getInt2(PreferenceStore.ACCOUNT_POSITION_KEY));
        } else {
            baseAccount = currentAccount.getAccount();
        }

        return baseAccount;

    }

    public static boolean isAllSelected() {
        return PreferenceStore.getPreferences().getBoolean(PreferenceStore.IS_ALL_KEY, false);
    }

    private static int getAccountPosition() {
        return PreferenceStore.getInt2(PreferenceStore.ACCOUNT_POSITION_KEY);
    }

    private static int getFolderPosition() {
        return PreferenceStore.getInt2(PreferenceStore.FOLDER_POSITION_KEY);
    }

    private static int getAllPosition() {
        return PreferenceStore.getInt2(PreferenceStore.ALL_POSITION_KEY);
    }

    public static void setAllSelected(boolean is) {
        PreferenceStore.getPreferences().edit().putBoolean(PreferenceStore.IS_ALL_KEY, is).apply();
    }

    private static void setAccountPosition(int account) {
        PreferenceStore.putInt2(PreferenceStore.ACCOUNT_POSITION_KEY, account);
    }

    private static void setFolderPosition(int folder) {
        PreferenceStore.putInt2(PreferenceStore.FOLDER_POSITION_KEY, folder);
    }

    private static void setAllPosition(int all) {
        PreferenceStore.putInt2(PreferenceStore.ALL_POSITION_KEY, all);
    }

}
