/*
 * Runnable that calls performInitialAccountSync on the controller for the captured account, on
 * whichever thread executes it.
 */
package com.pelmezo.android.litecloud.loader;

import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;

final class FolderSyncTask implements Runnable {
    final MessagingController loader;
    final MailAccountBase listener;

    FolderSyncTask(MessagingController loader, MailAccountBase listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public final void run() {
        loader.performInitialAccountSync(listener);
    }
}
