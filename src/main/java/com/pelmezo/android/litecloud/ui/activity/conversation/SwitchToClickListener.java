/*
 * Moves the popup's contact into To by appending it there and removing it from Cc or Bcc according
 * to its flag, then shows the composer again and closes the popup.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import android.app.Dialog;
import android.view.View;

import com.pelmezo.android.litecloud.localmodel.MailTimeContact;

final class SwitchToClickListener implements View.OnClickListener {
    final AvatarClickListener owner;
    final MailTimeContact contact;
    final int avatarFlag;
    final Dialog dialog;

    SwitchToClickListener(AvatarClickListener owner, MailTimeContact contact, int avatarFlag, Dialog dialog) {
        this.owner = owner;
        this.contact = contact;
        this.avatarFlag = avatarFlag;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.owner.activity.toContacts.add(this.contact);
        // Flag 1 needs no case, as the To option is hidden then; for example, flag 2 appends to To
        // and drops the first equal entry from Cc.
        switch (this.avatarFlag) {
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
