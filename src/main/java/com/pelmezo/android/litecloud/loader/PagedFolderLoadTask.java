/*
 * Runnable that carries a folder, account and page number and, when run, passes them unchanged to
 * checkNewEmailNow on the controller.
 */
package com.pelmezo.android.litecloud.loader;

import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;

final class PagedFolderLoadTask implements Runnable {
    final MessagingController loader;
    final MailTimeFolder folder;
    final MailAccountBase listener;
    final int page;

    PagedFolderLoadTask(MessagingController loader, MailTimeFolder folder, MailAccountBase listener, int page) {
        this.loader = loader;
        this.folder = folder;
        this.listener = listener;
        this.page = page;
    }

    @Override
    public final void run() {
        loader.checkNewEmailNow(this.folder, this.listener, this.page);
    }
}
