/*
 * Registers the app's sync account with the system account manager. When the account is newly
 * added, it also turns on automatic syncing for the provider authority, with an hourly periodic
 * sync. A flag in the default preferences then records that setup has run.
 */
package com.pelmezo.android.litecloud.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

public final class AccountSetup {

    /**
     * Seconds between periodic syncs, passed to addPeriodicSync; 3600 gives one sync per hour.
     */
    private static final long SYNC_PERIOD_SECONDS = 3600;
    private static final String AUTHORITY = "com.pelmezo.android.litecloud.provider";
    private static final String SETUP_COMPLETE_KEY = "setup_complete";

    @TargetApi(Build.VERSION_CODES.FROYO)
    public static void setupAccount(@NonNull Context context, String accountName) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        final boolean setup = sharedPreferences.getBoolean(SETUP_COMPLETE_KEY, false);
        final Account account = GenericAccountService.createAccount(accountName, "com.pelmezo.litecloud.account");

        final boolean newAccount;
        final AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        // addAccountExplicitly returns false when the account already exists or can't be added, so
        // the sync settings below are applied only the first time the account appears.
        newAccount = accountManager.addAccountExplicitly(account, null, null);

        if (newAccount) {
            ContentResolver.setIsSyncable(account, AUTHORITY, 1);
            ContentResolver.setSyncAutomatically(account, AUTHORITY, true);
            ContentResolver.addPeriodicSync(account, AUTHORITY, new Bundle(), SYNC_PERIOD_SECONDS);

        }

        // The flag is written when a new account was added or when it isn't set yet; commit writes
        // it synchronously before returning.
        if (newAccount || !setup) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SETUP_COMPLETE_KEY, true).commit();
        }

    }
}
