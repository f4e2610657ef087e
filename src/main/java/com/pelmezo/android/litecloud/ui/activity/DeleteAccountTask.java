/*
 * Removes the account whose email is held by AccountDetailsActivity. In the background,
 * deleteAccount first makes the remote calls for an account that has both accountId and webHookId:
 * it deletes the webhook, then sends a push-service link request, each retried while unsuccessful.
 * It then deletes every local row tied to the email in one transaction and returns how many
 * accounts remain. onPostExecute resets the saved drawer selection, dismisses the progress dialog,
 * and either finishes the activity or opens provider selection.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.AccountState;
import com.pelmezo.android.litecloud.events.PreferenceStore;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.network.ServiceFactory;
import com.pelmezo.android.litecloud.network.api.MailTimeIOPushService;
import com.pelmezo.android.litecloud.network.model.DeviceRegistration;
import com.pelmezo.android.litecloud.network.model.SuccessResponse;
import com.pelmezo.android.litecloud.ui.activity.login.SelectProviderActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Delete given account.
 */
final class DeleteAccountTask extends AsyncTask {
  final AccountDetailsActivity activity;

  DeleteAccountTask(AccountDetailsActivity accountDetailsActivity) {
    activity = accountDetailsActivity;
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    return deleteAccount();
  }

  @Override
  protected final void onPostExecute(Object object) {
    Integer integer = (Integer) object;
    super.onPostExecute(integer);

    // reset account selection to default when deleting an account.
    AccountState.setAllSelected(false);
    // These positions are reset to 0 because LoadAccountsTask uses "account_position" directly as
    // an index into the account list, and a stale index could point past the shortened list.
    PreferenceStore.putInt2("account_position", 0);
    PreferenceStore.putInt2("all_position", 0);
    PreferenceStore.putInt2("folder_position", 0);

    // Dismissal happens only while the activity is not finishing and a dialog was actually
    // created.
    if (!activity.isFinishing() && activity.progressDialog != null) {
      activity.progressDialog.dismiss();
    }
    // The value is the count left after deletion. For example, with two accounts before the delete
    // the count is 1, so the screen finishes and the user returns to the previous screen. With 0
    // the user is sent to provider selection.
    if (integer > 0) { // still have one or more accounts
      activity.finish();
    } else {
      // navigate to select provider screen
      activity.startActivity(SelectProviderActivity.getStartIntent(activity));
      activity.overridePendingTransition(R.anim.alphain, R.anim.alphaout);
    }
  }

  private Integer deleteAccount() {
    final BaseAccount account =
        MailTimeDatabaseHelper.getInstance(activity).getAccountByEmail(activity.email);

    // If no stored account matches the email, nothing is called or deleted, and only the current
    // count is returned.
    if (account != null) {
      // try to delete the account's webhook
      if (account.accountId != null && account.webHookId != null) {
        Call<SuccessResponse> webHookRequest = ServiceFactory.createContextIoService()
            .deleteWebHook(account.accountId, account.webHookId);
        Response<SuccessResponse> webHookResponse;
        try {
          webHookResponse = webHookRequest.execute();
          // retry on failure
          int maxTries = 10;
          for (int retries = 0;
               (webHookResponse == null || !webHookResponse.isSuccessful())
                   && retries < maxTries;
               retries++) {
            webHookResponse =
            webHookRequest.clone()
                .execute();
            try {
              Thread.sleep(500);
            } catch (InterruptedException ignored) {
              ignored.printStackTrace();
            }
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
        try {
          // then link the account list with the push service
          List<String> deleteAccountRequest = new ArrayList<>();
          deleteAccountRequest.add(account.email);
          MailTimeIOPushService pushService =
              ServiceFactory.createPushService(account.isLegacyProvider());
          // When no push service is returned for this provider type, the link request is skipped.
          if (pushService != null) {
            Call<Void> deleteAccountCall =
                pushService.link(new DeviceRegistration(deleteAccountRequest, account.gcmToken));
            Response<Void> deleteAccountResponse = deleteAccountCall.execute();
            // retry on failure
            for (int retries = 0;
                 (deleteAccountResponse == null || !deleteAccountResponse.isSuccessful())
                     && retries < 10;
                 retries++) {
              deleteAccountResponse =
              deleteAccountCall.clone()
                  .execute();
              try {
                Thread.sleep(500);
              } catch (InterruptedException ignored) {
                ignored.printStackTrace();
              }
            }
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      MailTimeDatabaseHelper helper = MailTimeDatabaseHelper.getInstance(activity);
      String email = activity.email;
      SQLiteDatabase database = helper.getWritableDatabase();
      // All seven deletes share one transaction. setTransactionSuccessful is reached only if every
      // delete succeeds; otherwise endTransaction rolls them all back and the exception goes to
      // Crashlytics.
      database.beginTransaction();
      try {
        database.delete("accounts", "email = ?", new String[]{email});
        database.delete("messages", "message_owner_email = ?", new String[]{email});
        database.delete("threads", "thread_owner_email = ?", new String[]{email});
        database.delete("contacts", "owner_email = ?", new String[]{email});
        database.delete("folders", "folder_owner_email = ?", new String[]{email});
        database.delete("thread_folder", "owner_email = ?", new String[]{email});
        database.delete("message_folder", "owner_email = ?", new String[]{email});
        database.setTransactionSuccessful();
      } catch (Exception e) {
        Crashlytics.logException(e);
      } finally {
        database.endTransaction();
      }
    }
    // see if we have any accounts left
    List accounts = MailTimeDatabaseHelper.getInstance(activity).getAccounts();
    // The count is read after the transaction, so after a rollback the account is still included.
    return accounts.size();
  }

  /**
   * Performs the same reset and navigation as onPostExecute on a typed count, checking the
   * progress dialog after navigating instead of before.
   */
  private void showDeleteResult(Integer size) {
    super.onPostExecute(size);

    // reset account selection to default when deleting an account.
    AccountState.setAllSelected(false);
    PreferenceStore.putInt2("account_position", 0);
    PreferenceStore.putInt2("all_position", 0);
    PreferenceStore.putInt2("folder_position", 0);

    if (size > 0) { // still have one or more accounts
      activity.finish();
    } else {
      // navigate to select provider screen
      activity.startActivity(SelectProviderActivity.getStartIntent(activity));
      activity.overridePendingTransition(R.anim.alphain, R.anim.alphaout);
    }
    if (!activity.isFinishing() && activity.progressDialog != null) {
      activity.progressDialog.dismiss();
    }
  }
}
