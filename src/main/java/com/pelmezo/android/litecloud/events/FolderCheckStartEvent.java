/*
 * Holds the account, folder name and folder path when a folder check begins; constructing it
 * immediately logs a "folder check" Answers event with Success set to -1, so creating one has a
 * reporting side effect.
 */
package com.pelmezo.android.litecloud.events;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;

public final class FolderCheckStartEvent {
    public BaseAccount account;
    public String folderName;
    public String folderPath;

    public FolderCheckStartEvent(BaseAccount account, String folderName, String folderPath) {
        this.account = account;
        this.folderName = folderName;
        this.folderPath = folderPath;
        CustomEvent event = new CustomEvent("folder check");
        event.putCustomAttribute("Success", -1);
        Answers.getInstance().logCustom(event);
    }
}
