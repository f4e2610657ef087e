/*
 * Loads every stored account off the main thread and drives MainActivity's startup state from the
 * result. onPostExecute publishes the list on the application's service. An empty list sends the
 * user to provider selection and finishes the activity. Otherwise it fills the navigation drawer,
 * calls NotificationHelper.registerGcmIfAvailable and restores the saved selection from
 * PreferenceStore. Finally it posts all accounts with Base64-encoded credentials for token
 * verification, and VerifyTokenCallback handles the answer.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.view.View;

import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.AccountState;
import com.pelmezo.android.litecloud.events.PreferenceStore;
import com.pelmezo.android.litecloud.loader.MailtimeTokenClient;
import com.pelmezo.android.litecloud.loader.VerifyTokenCallback;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.localmodel.account.OauthAccount;
import com.pelmezo.android.litecloud.localmodel.account.PasswordAccount;
import com.pelmezo.android.litecloud.network.api.AccountList;
import com.pelmezo.android.litecloud.network.api.ContextIoAccount;
import com.pelmezo.android.litecloud.network.api.MailtimeTokenService;
import com.pelmezo.android.litecloud.notification.NotificationHelper;
import com.pelmezo.android.litecloud.ui.activity.login.SelectProviderActivity;
import com.pelmezo.android.litecloud.ui.fragment.MainNavigationDrawerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * AsyncTask to load account list.
 * Opens provider selection when no account exists, otherwise updates the navigation drawer
 * and verifies the account tokens.
 */
final class LoadAccountsTask extends AsyncTask {
  final MainActivity activity;

  LoadAccountsTask(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    return MailTimeDatabaseHelper.getInstance(activity).getAccounts();
  }

  @Override
  protected final void onPostExecute(@NonNull Object accounts) {
    List emails = (List) accounts;
    super.onPostExecute(emails);
    // A cancelled task neither publishes the list nor navigates.
    if (isCancelled()) return;

    // The list is published before the empty check, so the shared service holds the result even
    // when it is empty and the activity is about to finish.
    MailTimeApplication.getInstance().service.accounts = emails;

    if (emails.size() == 0) {
      activity.startActivity(SelectProviderActivity.getStartIntent(activity));
      activity.overridePendingTransition(R.anim.alphain, R.anim.alphaout);
      // Finishing MainActivity keeps it from remaining under provider selection with no account to
      // show.
      activity.finish();
    } else {
      MainNavigationDrawerFragment navFragment = activity.navigationFragment;
      // When either adapter is null the drawer lists are left as they are, but selection,
      // registration and verification still run.
      if (navFragment.accountAdapter != null && navFragment.folderAdapter != null) {
        navFragment.accountAdapter.setAccounts(emails);
        // With more than one account the combined all-accounts list replaces the folder list. With
        // exactly one account, that account's folders are shown directly. The inner size check
        // always holds here, because an empty list took the earlier branch.
        if (emails.size() > 1) {
          navFragment.allList.setVisibility(View.VISIBLE);
          navFragment.folderList.setVisibility(View.GONE);
        } else {
          navFragment.folderList.setVisibility(View.VISIBLE);
          if (emails.size() > 0) {
            navFragment.folderAdapter.setAccount((BaseAccount) emails.get(0));
          }
        }
      }
      NotificationHelper.registerGcmIfAvailable(activity.appContext);

      // The all-accounts view is restored only if it was saved as selected and more than one
      // account exists. selectAllAccounts gets the saved "all_position", and currentAccount falls
      // back to the first account.
      if (AccountState.isAllSelected() && emails.size() > 1) {
        int allSelected = PreferenceStore.getInt2("all_position");
        activity.navigationFragment.selectAllAccounts(allSelected);
        activity.currentAccount = (BaseAccount) emails.get(0);
      } else {
        // The saved account position is used directly as the list index. For example, a saved 1
        // with two accounts picks the second one. DeleteAccountTask resets this value to 0 so it
        // stays in range after a deletion.
        int accountSelected = PreferenceStore.getInt2("account_position");
        int folderSelected = PreferenceStore.getInt2("folder_position");
        BaseAccount stringAccount = (BaseAccount) emails.get(accountSelected);
        MailTimeApplication.getInstance().service.setCurrentAccount(stringAccount);
        // The drawer selects that account with folder position 0.
        activity.navigationFragment.selectAccount(accountSelected, 0);
      }

      // pull verification from api
      MailtimeTokenClient tokenClient = activity.tokenClient;

      // One verification entry is built per account, in list order. Accounts that are neither
      // OAuth nor password accounts get a null token.
      List<ContextIoAccount> cioAccounts = new ArrayList<>(emails.size());
      for (Object thatObj : emails) {
        BaseAccount thisAccount = (BaseAccount) thatObj;
        String encodedToken = null;
        if (thisAccount instanceof OauthAccount) {
          // OAuth accounts send the access token as single-line Base64. NO_WRAP keeps line breaks out
          // of the value.
          encodedToken =
              Base64.encodeToString(((OauthAccount) thisAccount).accessToken.getBytes(),
                  Base64.NO_WRAP);
        } else if (thisAccount instanceof PasswordAccount) {
          // Password accounts encode their IMAP login password the same way, as single-line
          // Base64. For example, the bytes of "abc" become "YWJj".
          encodedToken =
              Base64.encodeToString(((PasswordAccount) thisAccount).getImapLoginPassword().getBytes(),
                  Base64.NO_WRAP);
        }
        ContextIoAccount cioAccount =
            new ContextIoAccount(thisAccount.email, thisAccount.provider, thisAccount.authMethod,
                encodedToken);
        cioAccounts.add(cioAccount);
      }
      AccountList verificationObj = new AccountList(cioAccounts);
      // enqueue sends the request asynchronously, so this method returns at once, and
      // VerifyTokenCallback receives the token client to act on the reply.
      tokenClient.retrofit.create(MailtimeTokenService.class)
          .verifyToken(verificationObj)
          .enqueue(new VerifyTokenCallback(tokenClient));
    }
  }

  private List<BaseAccount> loadAccounts() {
    return MailTimeDatabaseHelper.getInstance(activity).getAccounts();
  }

  /**
   * Performs the same steps as onPostExecute on an already typed account list.
   */
  private void showAccounts(@NonNull List<BaseAccount> emails) {
    super.onPostExecute(emails);
    if (isCancelled()) return;

    MailTimeApplication.getInstance().service.accounts = emails;

    if (emails.size() == 0) {
      activity.startActivity(SelectProviderActivity.getStartIntent(activity));
      activity.overridePendingTransition(R.anim.alphain, R.anim.alphaout);
      activity.finish();
    } else {
      MainNavigationDrawerFragment navFragment = activity.navigationFragment;
      if (navFragment.accountAdapter != null && navFragment.folderAdapter != null) {
        navFragment.accountAdapter.setAccounts(emails);
        if (emails.size() > 1) {
          navFragment.allList.setVisibility(View.VISIBLE);
          navFragment.folderList.setVisibility(View.GONE);
        } else {
          navFragment.folderList.setVisibility(View.VISIBLE);
          if (emails.size() > 0) {
            navFragment.folderAdapter.setAccount(emails.get(0));
          }
        }
      }
      NotificationHelper.registerGcmIfAvailable(activity.appContext);

      if (AccountState.isAllSelected() && emails.size() > 1) {
        int allSelected = PreferenceStore.getInt2("all_position");
        activity.navigationFragment.selectAllAccounts(allSelected);
        activity.currentAccount = emails.get(0);
      } else {
        int accountSelected = PreferenceStore.getInt2("account_position");
        int folderSelected = PreferenceStore.getInt2("folder_position");
        BaseAccount stringAccount = emails.get(accountSelected);
        MailTimeApplication.getInstance().service.setCurrentAccount(stringAccount);
        activity.navigationFragment.selectAccount(accountSelected, 0);
      }

      // pull verification from api
      MailtimeTokenClient tokenClient = activity.tokenClient;

      List<ContextIoAccount> cioAccounts = new ArrayList<>(emails.size());
      for (BaseAccount thisAccount : emails) {
        String encodedToken = null;
        if (thisAccount instanceof OauthAccount) {
          encodedToken =
              Base64.encodeToString(((OauthAccount) thisAccount).accessToken.getBytes(),
                  Base64.NO_WRAP);
        } else if (thisAccount instanceof PasswordAccount) {
          encodedToken =
              Base64.encodeToString(((PasswordAccount) thisAccount).getImapLoginPassword().getBytes(),
                  Base64.NO_WRAP);
        }
        ContextIoAccount cioAccount =
            new ContextIoAccount(thisAccount.email, thisAccount.provider, thisAccount.authMethod,
                encodedToken);
        cioAccounts.add(cioAccount);
      }
      AccountList verificationObj = new AccountList(cioAccounts);
      tokenClient.retrofit.create(MailtimeTokenService.class)
          .verifyToken(verificationObj)
          .enqueue(new VerifyTokenCallback(tokenClient));
    }
  }
}
