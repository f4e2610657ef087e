/*
 * Moves the popup's contact into Bcc: it is appended to the Bcc list and then removed from the
 * list named by its current flag, after which the composer is shown and the popup closed.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import android.app.Dialog;
import android.view.View;

import com.pelmezo.android.litecloud.localmodel.MailTimeContact;

final class SwitchBccClickListener implements View.OnClickListener {
    final AvatarClickListener owner;
    final MailTimeContact contact;
    final int avatarFlag;
    final Dialog dialog;

    SwitchBccClickListener(AvatarClickListener owner, MailTimeContact contact, int avatarFlag, Dialog dialog) {
        this.owner = owner;
        this.contact = contact;
        this.avatarFlag = avatarFlag;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.owner.activity.bccContacts.add(this.contact);
        // Flag 3 has no case, since that option is hidden for Bcc contacts; for example, flag 1
        // adds to Bcc and removes the first equal entry from To.
        switch (this.avatarFlag) {
            case 1:
                this.owner.activity.toContacts.remove(this.contact);
                break;
            case 2:
                this.owner.activity.ccContacts.remove(this.contact);
                break;
        }
        this.owner.activity.setComposerVisible(true);
        this.dialog.dismiss();
    }
}
