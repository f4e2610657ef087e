package com.pelmezo.android.litecloud.ui.activity;

import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.ui.activity.login.LoginWithProviderActivity;
import com.pelmezo.android.litecloud.ui.others.InputDialogCallback;

/**
 * Dialog callback that sends the user to the provider login page for one account.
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
    activity.startActivity(LoginWithProviderActivity.getStartIntent(activity.getApplicationContext(), conversation.provider));
  }
}
