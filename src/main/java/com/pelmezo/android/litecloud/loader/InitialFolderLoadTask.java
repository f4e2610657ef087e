/*
 * Runnable that asks the controller, through loadMoreInFolder, to load a folder's messages from
 * the start with a fixed page size.
 */
package com.pelmezo.android.litecloud.loader;

import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;

final class InitialFolderLoadTask implements Runnable {
    final MessagingController loader;
    final MailTimeFolder folder;
    final MailAccountBase listener;
    final int pageSize;
    final boolean fromStart;

    InitialFolderLoadTask(MessagingController loader, MailTimeFolder folder, MailAccountBase listener) {
        this.loader = loader;
        this.folder = folder;
        this.listener = listener;
        // Every instance gets pageSize 20 and fromStart true, and the constructor offers no way to
        // change them.
        this.pageSize = 20;
        this.fromStart = true;
    }

    @Override
    public final void run() {
        loader.loadMoreInFolder(this.folder, this.listener, this.pageSize, this.fromStart);
    }
}
