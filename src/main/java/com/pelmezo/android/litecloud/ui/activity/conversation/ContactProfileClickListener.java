/*
 * Opens the profile screen for the contact shown in the avatar popup on the thread screen. The
 * contact is wrapped in a ContactsNameSortModel with all numeric arguments zero and sent along
 * with the thread's folder name.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.ContactsNameSortModel;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.ui.activity.ContactProfileActivity;

import java.io.UnsupportedEncodingException;

final class ContactProfileClickListener implements View.OnClickListener {
    final AvatarClickListener owner;
    final MailTimeContact contact;

    ContactProfileClickListener(AvatarClickListener owner, MailTimeContact contact) {
        this.owner = owner;
        this.contact = contact;
    }

    @Override
    public final void onClick(View view) {
        Intent to = new Intent(this.owner.activity, ContactProfileActivity.class);
        Bundle currentExtra = new Bundle();
        try {
            // If wrapping throws, only the trace is printed and the profile screen still starts,
            // without a currentContact extra. This listener does not dismiss the popup.
            currentExtra.putParcelable("currentContact", new ContactsNameSortModel(this.contact, 0, 0, 0, 0, 0));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        currentExtra.putString(ContactProfileActivity.FOLDER_EXTRA, this.owner.activity.folderName);
        to.putExtras(currentExtra);
        this.owner.activity.startActivity(to);
        this.owner.activity.overridePendingTransition(R.anim.alphain, R.anim.alphaout);
    }
}
