/*
 * Writes a thread-to-folder record into the local database for the currently selected account. It
 * reads the uid and a folder name from the TrashUndoListener that created it, and the current
 * folder name from that listener's owner's fragment. All work happens in doInBackground, off the
 * main thread, and the result is always null.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;

final class FolderUpdateTask extends AsyncTask<Object, Void, Object> {
    final TrashUndoListener listener;

    FolderUpdateTask(TrashUndoListener undoListener) {
        this.listener = undoListener;
    }

    @Override
    @Nullable
    protected final Object doInBackground(Object... params) {
        // With no selected account the task writes nothing and returns null.
        BaseAccount carrier = MailTimeApplication.getInstance().service.getSelectedAccount();
        if (carrier != null) {
            MailTimeFolder currentFolder = carrier.folders.get(this.listener.owner.fragment.folderName);
            MailTimeFolder trashFolder = carrier.getTrashFolder();
            // The id is looked up from two names: the fragment's current folder and the listener's
            // folder name.
            int folderId = MailTimeDatabaseHelper.getInstance(this.listener.owner.fragment.getActivity()).getFolderId(this.listener.owner.fragment.folderName, this.listener.folderName);
            // This is a reference comparison, so the save is skipped only when the folder map
            // returns the same object as getTrashFolder. If the name is missing from the map, get
            // yields null and the save still happens unless the trash folder is null too.
            if (currentFolder != trashFolder) {
                // The row links the listener's uid to the looked-up id under the account's email.
                MailTimeDatabaseHelper.getInstance(this.listener.owner.fragment.getActivity()).saveThreadFolder(this.listener.uid, folderId, carrier.email);
            }
        }
        return null;
    }

    @Nullable
    private Void syncFolder() {
        BaseAccount carrier = MailTimeApplication.getInstance().service.getSelectedAccount();
        if (carrier != null) {
            MailTimeFolder currentFolder = carrier.folders.get(this.listener.owner.fragment.folderName);
            MailTimeFolder trashFolder = carrier.getTrashFolder();
            int folderId = MailTimeDatabaseHelper.getInstance(this.listener.owner.fragment.getActivity()).getFolderId(this.listener.owner.fragment.folderName, this.listener.folderName);
            if (currentFolder != trashFolder) {
                MailTimeDatabaseHelper.getInstance(this.listener.owner.fragment.getActivity()).saveThreadFolder(this.listener.uid, folderId, carrier.email);
            }
        }
        return null;
    }
}
