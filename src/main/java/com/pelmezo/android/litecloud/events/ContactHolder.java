/*
 * Wraps one MailTimeContact in a public mutable field; construction only stores the reference.
 */
package com.pelmezo.android.litecloud.events;

import com.pelmezo.android.litecloud.localmodel.MailTimeContact;

public final class ContactHolder {
    public MailTimeContact contact;

    public ContactHolder(MailTimeContact contact) {
        this.contact = contact;
    }

    private MailTimeContact getContact() {
        return contact;
    }
}
