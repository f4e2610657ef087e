/*
 * Bundles an account and a folder name into public fields set by the constructor, with no checks
 * on either value.
 */
package com.pelmezo.android.litecloud.events;

import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;

public final class FolderCheckRequest {
    public BaseAccount account;
    public String folderName;

    public FolderCheckRequest(BaseAccount account, String folderName) {
        this.account = account;
        this.folderName = folderName;
    }
}
