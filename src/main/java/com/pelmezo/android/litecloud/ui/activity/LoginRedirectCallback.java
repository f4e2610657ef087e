package com.pelmezo.android.litecloud.ui.activity;

import com.pelmezo.android.litecloud.events.MailProviderConfig;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.ui.activity.login.IMAPLoginActivity;
import com.pelmezo.android.litecloud.ui.activity.login.LoginWithProviderActivity;
import com.pelmezo.android.litecloud.ui.others.InputDialogCallback;

/**
 * Dialog callback that sends the user to the login page of one account's kind: the custom IMAP
 * login for a custom_imap account, else the provider login.
 */
final class LoginRedirectCallback implements InputDialogCallback {
  final BaseEventActivity activity;
  final BaseAccount conversation;

  LoginRedirectCallback(BaseEventActivity baseActivity, BaseAccount account) {
    activity = baseActivity;
    conversation = account;
  }

  /**
   * The id, tag and content are ignored; any input leads to login. The current activity stays
   * open.
   */
  @Override
  public void onDialogResult(int id, int tag, String content) {
    /** Go to login page **/
    activity.startActivity(MailProviderConfig.CUSTOM_IMAP_PROVIDER.equals(conversation.provider)
        ? IMAPLoginActivity.newIntent(activity)
        : LoginWithProviderActivity.getStartIntent(activity.getApplicationContext(), conversation.provider));
  }
}
