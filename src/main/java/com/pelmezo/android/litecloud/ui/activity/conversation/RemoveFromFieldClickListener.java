/*
 * Drops the popup's contact from the recipient list it sits in, chosen by the flag fixed when the
 * popup opened, then shows the composer again and closes the popup.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import android.app.Dialog;
import android.view.View;

import com.pelmezo.android.litecloud.localmodel.MailTimeContact;

final class RemoveFromFieldClickListener implements View.OnClickListener {
    final AvatarClickListener owner;
    final int avatarFlag;
    final MailTimeContact contact;
    final Dialog dialog;

    RemoveFromFieldClickListener(AvatarClickListener owner, int avatarFlag, MailTimeContact contact, Dialog dialog) {
        this.owner = owner;
        this.avatarFlag = avatarFlag;
        this.contact = contact;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Flag 1 edits To, 2 Cc and 3 Bcc; any other flag removes nothing but still restores the
        // composer and dismisses. remove(Object) drops only the first equal entry.
        switch (this.avatarFlag) {
            case 1:
                this.owner.activity.toContacts.remove(this.contact);
                break;
            case 2:
                this.owner.activity.ccContacts.remove(this.contact);
                break;
            case 3:
                this.owner.activity.bccContacts.remove(this.contact);
                break;
        }
        this.owner.activity.setComposerVisible(true);
        this.dialog.dismiss();
    }
}
