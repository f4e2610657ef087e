/*
 * Lets a mail operation report its start and its completion.
 */
package com.pelmezo.android.litecloud.imap;

public interface OperationCallback {
    void onStart();

    void onComplete();
}
