/*
 * Wraps one AccountMessages model in a public mutable field; construction only stores the
 * reference.
 */
package com.pelmezo.android.litecloud.events;

import com.pelmezo.android.litecloud.localmodel.AccountMessages;

public final class MailboxModelHolder {
    public AccountMessages model;

    public MailboxModelHolder(AccountMessages model) {
        this.model = model;
    }

    private AccountMessages getModel() {
        return model;
    }
}
