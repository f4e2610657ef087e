/*
 * Opens the contact chooser from the thread screen, seeded with the thread's current people. The
 * click builds an envelope whose first list holds only the account owner's contact, followed by
 * the activity's live To, Cc and Bcc lists, and starts the chooser for a result.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import android.view.View;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.EnvelopeContacts;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.ui.activity.ChooseContactsActivity;

import java.util.ArrayList;
import java.util.List;

final class AddContactClickListener implements View.OnClickListener {
    final ThreadDetailActivity activity;

    AddContactClickListener(ThreadDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        List<MailTimeContact> fromList = new ArrayList<>();
        fromList.add(this.activity.ownerContact.toContact());
        // Request code 14 is the code the result comes back with in the activity's
        // onActivityResult; the trailing 2 is handed to the chooser unchanged.
        this.activity.startActivityForResult(ChooseContactsActivity.createIntent(this.activity.getApplicationContext(), this.activity.folderName, new EnvelopeContacts(fromList, this.activity.toContacts, this.activity.ccContacts, this.activity.bccContacts), this.activity.getSubject(), this.activity.ownerEmail, 2), 14);
        this.activity.overridePendingTransition(R.anim.alphain, R.anim.alphaout);
    }
}
