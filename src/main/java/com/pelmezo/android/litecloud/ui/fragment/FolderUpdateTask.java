package com.pelmezo.android.litecloud.ui.fragment;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.db.MailDatabase;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.localmodel.account.Carrier;

/**
 * Runs on a background thread to write a message-to-folder link into the local database, using the
 * uid and folder name held by the trash undo listener.
 */
final class FolderUpdateTask extends AsyncTask<Object, Void, Object> {
    final TrashUndoListener listener;

    FolderUpdateTask(TrashUndoListener undoListener) {
        this.listener = undoListener;
    }

    @Override
    @Nullable
    protected final Object doInBackground(Object... params) {
        // With no active carrier nothing is written and the task simply returns null.
        Carrier carrier = MailTimeApplication.getInstance().service.getService();
        if (carrier != null) {
            MailTimeFolder currentFolder = carrier.folders.get(this.listener.owner.fragment.currentFolderName);
            MailTimeFolder trashFolder = carrier.getTrashFolder();
            int folderId = MailDatabase.getInstance(this.listener.owner.fragment.getActivity()).getFolderId(this.listener.owner.fragment.currentFolderName, this.listener.folderName);
            // Compared by reference: the link is saved only when the folder object found under the
            // current folder name is not the carrier's trash folder object.
            if (currentFolder != trashFolder) {
                MailDatabase.getInstance(this.listener.owner.fragment.getActivity()).saveMessageFolderLink(this.listener.uid, folderId, carrier.email);
            }
        }
        return null;
    }

    @Nullable
    private Void syncFolder() {
        Carrier carrier = MailTimeApplication.getInstance().service.getService();
        if (carrier != null) {
            MailTimeFolder currentFolder = carrier.folders.get(this.listener.owner.fragment.currentFolderName);
            MailTimeFolder trashFolder = carrier.getTrashFolder();
            int folderId = MailDatabase.getInstance(this.listener.owner.fragment.getActivity()).getFolderId(this.listener.owner.fragment.currentFolderName, this.listener.folderName);
            if (currentFolder != trashFolder) {
                MailDatabase.getInstance(this.listener.owner.fragment.getActivity()).saveMessageFolderLink(this.listener.uid, folderId, carrier.email);
            }
        }
        return null;
    }
}
