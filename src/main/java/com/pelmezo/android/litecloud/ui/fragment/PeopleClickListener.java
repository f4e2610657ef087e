/*
 * Opens the people screen for the conversation shown in a ConversationFragment. It builds an
 * EnvelopeContacts whose from list holds only the activity's owner contact, together with the
 * activity's to, cc and bcc lists. That object goes to PeopleActivity.newIntent with the folder
 * name, thread id, fragment title and owner email, and the activity is started with a fade.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.EnvelopeContacts;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.ui.activity.conversation.PeopleActivity;
import com.pelmezo.android.litecloud.ui.activity.conversation.ThreadDetailActivity;

import java.util.ArrayList;
import java.util.List;

final class PeopleClickListener implements View.OnClickListener {

    final ConversationFragment fragment;

    PeopleClickListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        long threadId = fragment.activity.threadId;

        ThreadDetailActivity threadDetailActivity = fragment.activity;

        List<MailTimeContact> froms = new ArrayList<>();
        // A fresh list is used so that the from side carries exactly one contact: the owner,
        // converted by toContact.
        froms.add(threadDetailActivity.ownerContact.toContact());
        EnvelopeContacts peopleContacts = new EnvelopeContacts(froms, threadDetailActivity.toContacts,
                threadDetailActivity.ccContacts, threadDetailActivity.bccContacts);
        Intent peopleIntent = PeopleActivity.newIntent(fragment.getContext(),
                fragment.activity.folderName,
                threadId, fragment.title, fragment.activity.ownerEmail,
                peopleContacts);
        fragment.startActivity(peopleIntent);
        fragment.getActivity().overridePendingTransition(R.anim.alphain, R.anim.alphaout);
    }
}
