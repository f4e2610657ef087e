/*
 * Bundles a ConversationThread with a list of CompleteMailTimeMessage values in one holder whose
 * public final fields are read directly; the constructor keeps the list reference it is given.
 */
package com.pelmezo.android.litecloud.localmodel;

import java.util.List;

public final class AccountMessages {
    public final ConversationThread account;
    public final List<CompleteMailTimeMessage> messages;

    public AccountMessages(ConversationThread account, List<CompleteMailTimeMessage> messages) {
        this.account = account;
        this.messages = messages;
    }

    @SuppressWarnings("unused")
    private ConversationThread getAccount() {
        return account;
    }

    @SuppressWarnings("unused")
    private List<CompleteMailTimeMessage> getMessages() {
        return messages;
    }
}
