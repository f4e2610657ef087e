/*
 * Public Runnable that defers a folder sync. It stores the controller, folder and account at
 * construction and, when run, calls syncFolder with them on the executing thread. Being public, it
 * can be built outside this package, unlike the other task classes here.
 */
package com.pelmezo.android.litecloud.loader;

import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;

public final class FolderLoadTask implements Runnable {
    final MessagingController loader;
    final MailTimeFolder folder;
    final MailAccountBase listener;

    public FolderLoadTask(MessagingController loader, MailTimeFolder folder, MailAccountBase listener) {
        this.loader = loader;
        this.folder = folder;
        this.listener = listener;
    }

    @Override
    public final void run() {
        loader.syncFolder(this.folder, this.listener);
    }
}
