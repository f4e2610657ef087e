/*
 * Checked exception whose getMessage returns one fixed sentence about the missing inbox folder.
 */
package com.pelmezo.android.litecloud.events;

import android.support.annotation.NonNull;

/**
 * Inbox folder related exception.
 */
public final class InboxNotFoundException extends Exception {

    @Override
    public final @NonNull String getMessage() {
        return "Can't find inbox folder in this account, which is not correct!";
    }
}
