/*
 * Starts a new conversation with the contact picked on the people screen. It closes the details
 * panel and builds an empty thread whose subject is formatted from the contact's name. It places
 * the account's own contact and the picked contact into an envelope and hands the thread to the
 * thread screen through a sticky event before opening it.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import android.view.View;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.MailboxModelHolder;
import com.pelmezo.android.litecloud.localmodel.AccountMessages;
import com.pelmezo.android.litecloud.localmodel.ConversationThread;
import com.pelmezo.android.litecloud.localmodel.EnvelopeContacts;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

final class ComposeClickListener implements View.OnClickListener {
    final PeopleActivity activity;

    ComposeClickListener(PeopleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.hideDetails();
        String subjectText = String.format(activity.getString(R.string.new_subject), String.valueOf(activity.selectedContact.mName));
        ConversationThread thread = new ConversationThread(0L, subjectText, activity.contactInfo.email, 0L, 0, "", true);
        List<MailTimeContact> toList = new ArrayList<>();
        List<MailTimeContact> fromList = new ArrayList<>();
        ArrayList<MailTimeContact> ccList = new ArrayList<>();
        ArrayList<MailTimeContact> bccList = new ArrayList<>();
        // If either contact cannot be built, the exception is only printed; both adds come after
        // both builds, so the lists stay empty and the envelope carries no people.
        try {
            MailTimeContact sender = activity.contactInfo.toContact();
            MailTimeContact recipient = new MailTimeContact(activity.selectedContact.mName, activity.selectedContact.mEmail, activity.contactInfo.email, 0, 0, 0, 0, false, "");
            toList.add(sender);
            fromList.add(recipient);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // toList, holding the account's contact, goes in the first position and fromList, holding
        // the picked contact, in the second; cc and bcc stay empty.
        EnvelopeContacts envelope = new EnvelopeContacts(toList, fromList, ccList, bccList);
        AccountMessages accountMessages = new AccountMessages(thread, new ArrayList<>());
        // Posted sticky before the activity starts, so the thread screen can still receive it when
        // it registers afterwards.
        EventBus.getDefault().postSticky(new MailboxModelHolder(accountMessages));
        activity.startActivity(ThreadDetailActivity.intentForEnvelope(activity, activity.threadId, activity.folder, activity.contactInfo.email, envelope, thread.subject));
        activity.overridePendingTransition(R.anim.alphain, R.anim.alphaout);
    }
}
