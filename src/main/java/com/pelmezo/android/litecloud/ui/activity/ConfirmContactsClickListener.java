/*
 * Confirm button handler for the contact picker, whose behaviour depends on the activity's
 * launchMode. Mode 1 returns the selected ContactsNameSortModel entries as a parcelable list. Mode
 * 2 returns an EnvelopeContacts that holds the sender and the To, Cc and Bcc choices. Mode 0
 * builds the same envelope, posts an empty thread as a sticky MailboxModelHolder and opens
 * ThreadDetailActivity on it. For any other mode the click does nothing and the picker stays open.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.events.MailboxModelHolder;
import com.pelmezo.android.litecloud.localmodel.AccountMessages;
import com.pelmezo.android.litecloud.localmodel.ContactsNameSortModel;
import com.pelmezo.android.litecloud.localmodel.ConversationThread;
import com.pelmezo.android.litecloud.localmodel.EnvelopeContacts;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.ui.activity.conversation.ThreadDetailActivity;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

final class ConfirmContactsClickListener implements View.OnClickListener {
  final ChooseContactsActivity activity;

  ConfirmContactsClickListener(ChooseContactsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Mode 1 returns the picked contacts themselves under "selected_list".
    if (activity.launchMode == 1) {
      // emailSet holds the models to return, and compareSet records every selected address seen so
      // far, so only the first occurrence of each address is kept.
      ArrayList<ContactsNameSortModel> emailSet = new ArrayList<>();
      List<String> compareSet = new ArrayList<>();
      for (ContactsNameSortModel conf : activity.contacts) {
        // ignore duplicates and owner's address
        if (conf.isSelected == 1) {
          // Example: selections a, b, a plus the owner address o give [a, b]. The second a is
          // skipped because compareSet already holds it, and o is dropped by the owner check.
          if (!compareSet.contains(conf.mEmail) && !TextUtils.equals(conf.mEmail, activity.ownerEmail)) {
            emailSet.add(conf);
          }
          compareSet.add(conf.mEmail);
        }
      }
      Intent data0 = new Intent();
      data0.putParcelableArrayListExtra("selected_list", emailSet);

      activity.setResult(Activity.RESULT_OK, data0);
      activity.finish();
    } else if (activity.launchMode == 2) {
      List<MailTimeContact> bccList1 = new ArrayList<>();
      List<MailTimeContact> toList = new ArrayList<>();
      List<MailTimeContact> ccList = new ArrayList<>();
      List<MailTimeContact> bccList2 = new ArrayList<>();

      // The sender account is looked up by the owner address; if none matches, the first list
      // stays empty and the envelope carries no sender.
      MailTimeDatabaseHelper db = MailTimeDatabaseHelper.getInstance(activity.getApplicationContext());
      BaseAccount sender = db.getAccountByEmail(activity.ownerEmail);
      if (sender != null) {
        MailTimeContact contactSender = sender.toContact();
        if (contactSender != null) {
          bccList1.add(contactSender);
        }
      }

      // separate emails in 3 different lists
      for (ContactsNameSortModel conf : activity.contacts) {
        if (conf.isSelected == 1) {
          // The three flags are checked independently, so a contact marked for both To and Cc goes
          // into both lists, each with its own toContact() result.
          if (conf.TO_STATE == 1) {
            toList.add(conf.toContact());
          }

          if (conf.CC_STATE == 1) {
            ccList.add(conf.toContact());
          }

          if (conf.BCC_STATE == 1) {
            bccList2.add(conf.toContact());
          }
        }
      }

      // Argument order matters here: the sender list comes first, then To, Cc and the chosen Bcc
      // list.
      EnvelopeContacts contacts = new EnvelopeContacts(bccList1, toList, ccList, bccList2);
      Intent data = new Intent();
      data.putExtra("chosen_contacts", contacts);
      activity.setResult(Activity.RESULT_OK, data);
      activity.finish();
    } else if (activity.launchMode == 0) {
      // This builds the same lists as mode 2; mode 0 also needs the sender account later, to find
      // its folder.
      List<MailTimeContact> bccList1 = new ArrayList<>();
      List<MailTimeContact> toList = new ArrayList<>();
      List<MailTimeContact> ccList = new ArrayList<>();
      List<MailTimeContact> bccList2 = new ArrayList<>();

      MailTimeDatabaseHelper db = MailTimeDatabaseHelper.getInstance(activity.getApplicationContext());
      BaseAccount sender = db.getAccountByEmail(activity.ownerEmail);
      if (sender != null) {
        MailTimeContact contactSender = sender.toContact();
        if (contactSender != null) {
          bccList1.add(contactSender);
        }
      }

      // separate emails in 3 different lists
      for (ContactsNameSortModel conf : activity.contacts) {
        if (conf.isSelected == 1) {
          if (conf.TO_STATE == 1) {
            toList.add(conf.toContact());
          }

          if (conf.CC_STATE == 1) {
            ccList.add(conf.toContact());
          }

          if (conf.BCC_STATE == 1) {
            bccList2.add(conf.toContact());
          }
        }
      }

      // There must be some email address set
      if (toList.size() > 0 || ccList.size() > 0 || bccList2.size() > 0) {
        // Post an empty thread, then open it
        String subject = activity.titleView.getText().toString();
        // The record is a new thread that has not been sent yet: its numeric fields are 0 and it
        // carries the typed subject and the owner address.
        ConversationThread record = new ConversationThread(0, subject, activity.ownerEmail, 0, 0, "", true);
        EnvelopeContacts contacts = new EnvelopeContacts(bccList1, toList, ccList, bccList2);

        // Without a sender account or its sent or inbox folder, the thread has nowhere to be
        // filed, so the method returns before posting or launching anything.
        MailTimeFolder target = sender == null ? null : sender.getSentOrInboxFolder();
        if (target == null) {
          return;
        }

        MailboxModelHolder event = new MailboxModelHolder(new AccountMessages(record, new ArrayList<>()));
        // The holder is posted sticky before startActivity so that ThreadDetailActivity can still
        // receive it when it registers after launch; its message list is empty.
        EventBus.getDefault().postSticky(event);
        activity.startActivity(ThreadDetailActivity.intentForEnvelope(activity, 0, target.fullName, activity.ownerEmail, contacts, subject));
        // After the fade transition, finishing removes the picker from the back stack, so Back
        // from the thread skips it.
        activity.overridePendingTransition(R.anim.alphain, R.anim.alphaout);
        activity.finish();
      }
    }
  }
}
