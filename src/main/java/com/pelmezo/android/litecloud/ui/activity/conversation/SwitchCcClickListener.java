/*
 * Moves the popup's contact into Cc by appending it there and removing it from its current list,
 * then shows the composer again and closes the popup.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import android.app.Dialog;
import android.view.View;

import com.pelmezo.android.litecloud.localmodel.MailTimeContact;

final class SwitchCcClickListener implements View.OnClickListener {
    final AvatarClickListener owner;
    final MailTimeContact contact;
    final int avatarFlag;
    final Dialog dialog;

    SwitchCcClickListener(AvatarClickListener owner, MailTimeContact contact, int avatarFlag, Dialog dialog) {
        this.owner = owner;
        this.contact = contact;
        this.avatarFlag = avatarFlag;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.owner.activity.ccContacts.add(this.contact);
        // Flag 2 has no case because the Cc option is hidden for Cc contacts; for example, flag 3
        // appends to Cc and removes the first equal entry from Bcc.
        switch (this.avatarFlag) {
            case 1:
                this.owner.activity.toContacts.remove(this.contact);
                break;
            case 3:
                this.owner.activity.bccContacts.remove(this.contact);
                break;
        }
        this.owner.activity.setComposerVisible(true);
        this.dialog.dismiss();
    }
}
