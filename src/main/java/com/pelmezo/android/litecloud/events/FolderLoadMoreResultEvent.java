/*
 * Holds the account, folder name, position and total after loading more of a folder; each
 * construction logs a "folder load more" Answers event with Success 1, while the start event uses
 * -1 under the same name.
 */
package com.pelmezo.android.litecloud.events;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;

public final class FolderLoadMoreResultEvent {
    public BaseAccount account;
    public String folderName;
    public int position;
    public int total;

    public FolderLoadMoreResultEvent(BaseAccount account, String folderName, int position, int total) {
        this.account = account;
        this.folderName = folderName;
        this.position = position;
        this.total = total;
        CustomEvent event = new CustomEvent("folder load more");
        event.putCustomAttribute("Success", 1);
        Answers.getInstance().logCustom(event);
    }
}
