/*
 * Opens the conversation between one account and the profiled contact, filed under that account's
 * sent or inbox folder, with a fade transition. The profile activity stays open underneath.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.ui.activity.conversation.ThreadDetailActivity;

final class OpenThreadClickListener implements View.OnClickListener {
  final ContactProfileActivity activity;
  final BaseAccount conversation;

  OpenThreadClickListener(ContactProfileActivity activity, BaseAccount account) {
    this.activity = activity;
    this.conversation = account;
  }

  @Override
  public void onClick(View v) {
    MailTimeFolder target = conversation.getSentOrInboxFolder();
    // If there is no such folder, the click is ignored, because the thread screen needs the
    // folder's full name.
    if (target == null) {
      return;
    }
    // The account is converted into a contact so that the thread screen receives both sides as
    // contacts.
    activity.startActivity(ThreadDetailActivity.intentForContact(activity, conversation.toContact(), activity.contact, target.fullName));
    activity.overridePendingTransition(R.anim.alphain, R.anim.alphaout);
  }
}
