/*
 * Wraps one CompleteMailTimeMessage in a public field; the private getter just returns it.
 */
package com.pelmezo.android.litecloud.events;

import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;

public final class MessageWrapper {
    public CompleteMailTimeMessage message;

    public MessageWrapper(CompleteMailTimeMessage message) {
        this.message = message;
    }

    private CompleteMailTimeMessage getMessage() {
        return message;
    }
}
