/*
 * Holds the account, folder name and folder path when loading more of a folder starts;
 * constructing it logs a "folder load more" Answers custom event with Success set to -1.
 */
package com.pelmezo.android.litecloud.events;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;

public final class FolderLoadMoreStartEvent {
    public BaseAccount account;
    public String folderName;
    public String folderPath;

    public FolderLoadMoreStartEvent(BaseAccount account, String folderName, String folderPath) {
        this.account = account;
        this.folderName = folderName;
        this.folderPath = folderPath;
        CustomEvent event = new CustomEvent("folder load more");
        event.putCustomAttribute("Success", -1);
        Answers.getInstance().logCustom(event);
    }
}
