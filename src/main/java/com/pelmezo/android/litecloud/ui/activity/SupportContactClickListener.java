/*
 * Opens a support conversation from settings. It takes the first account in SettingsActivity's
 * list, turns it into a contact, looks up the stored support contact for that account's owner
 * email, and picks the account's sent or inbox folder. ThreadDetailActivity is launched with a
 * fade only when all three are present; otherwise the tap does nothing.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.content.Intent;
import android.view.View;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.localmodel.account.LegacyAccount;
import com.pelmezo.android.litecloud.ui.activity.conversation.ThreadDetailActivity;

final class SupportContactClickListener implements View.OnClickListener {
  final SettingsActivity activity;

  SupportContactClickListener(SettingsActivity settingsActivity) {
    activity = settingsActivity;
  }

  @Override
  public final void onClick(View view) {
    // With an empty account list the tap has no effect.
    if (activity.accountItems.size() > 0) {
      // use the first account as owner of the support thread
      MailTimeContact senderContact = null;
      final LegacyAccount legacyAccount = activity.accountItems.get(0);
      MailTimeContact contact1 = legacyAccount.toContact();
      // When the account yields no contact the lookup is skipped, and the null senderContact later
      // blocks the launch.
      if (contact1 != null) {
        MailTimeDatabaseHelper helperObj = MailTimeDatabaseHelper.getInstance(activity.getBaseContext());
        senderContact = helperObj.getContact("support@mailapp.example", contact1.ownerEmail);
      }
      MailTimeFolder target = legacyAccount.getSentOrInboxFolder();
      if (contact1 != null && senderContact != null && target != null) {
        // launch support thread with sender and receiver along with folder
        Intent intent = ThreadDetailActivity.intentForContact(activity, contact1, senderContact,
            target.fullName);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.alphain, R.anim.alphaout);
      }
    }
  }
}
