/*
 * Wraps one EnvelopeContacts object in a public mutable field; construction only stores the
 * reference.
 */
package com.pelmezo.android.litecloud.events;

import com.pelmezo.android.litecloud.localmodel.EnvelopeContacts;

public final class EnvelopeContactsHolder {

    public EnvelopeContacts contacts;

    public EnvelopeContactsHolder(EnvelopeContacts contacts) {
        this.contacts = contacts;
    }

    private EnvelopeContacts getContacts() {
        return contacts;
    }
}
