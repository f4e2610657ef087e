/*
 * Callback contract for loading a mail folder: a start notice with only the account, then
 * per-folder notices for completion, each loaded page with its page number, or failure, each
 * carrying the MailAccountBase involved.
 */
package com.pelmezo.android.litecloud.loader;

import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;

public interface FolderLoadListener {
    void onStart(MailAccountBase listener);
    void onFolderLoaded(MailTimeFolder folder, MailAccountBase listener);
    void onPageLoaded(MailTimeFolder folder, MailAccountBase listener, int page);
    void onFolderFailed(MailTimeFolder folder, MailAccountBase listener);
}
