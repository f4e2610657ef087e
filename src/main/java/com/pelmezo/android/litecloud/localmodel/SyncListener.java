/*
 * Callback contract for sync progress: running state, folder change notices by name and state
 * change strings.
 */
package com.pelmezo.android.litecloud.localmodel;

public interface SyncListener {

    boolean isRunning();

    void onFolderChanged(String folderName);

    void onSyncStateChanged(String s);
}
