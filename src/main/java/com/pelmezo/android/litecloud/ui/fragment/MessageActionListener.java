/*
 * Handles swipe actions on the thread list. Archive and trash remove the row at once, start a
 * background task that waits before touching the server, and show a Snackbar whose undo cancels
 * that task. Mark flips the seen flag in place and starts a conversation load whose callback
 * receives the old value.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;

import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.localmodel.MessageRecord;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.ui.adapter.MailThreadActionListener;
import com.pelmezo.android.litecloud.ui.loader.LoadConversationTask;

final class MessageActionListener implements MailThreadActionListener {
	final ThreadListFragment fragment;

	MessageActionListener(ThreadListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onArchiveClicked(String userEmail, int uid, MessageRecord message) {
		// With no selected account, archive does nothing at all, not even resetting the swipe.
		BaseAccount account = MailTimeApplication.getInstance().service.getSelectedAccount();
		if (account == null) {
			return;
		}
		this.fragment.threadList.resetSwipe();
		// Saved before the move so the undo listener can put the thread back into the folder it
		// was shown in.
		String currentFolderName = this.fragment.folderName;
		MailTimeFolder archiveFolder = account.getArchiveFolder();
		// With no archive folder, or one whose full name is empty, the swipe is reset but the row
		// stays in the list.
		if (archiveFolder == null) {
			return;
		}
		String folderName = archiveFolder.fullName;
		if (TextUtils.isEmpty(folderName)) {
			return;
		}
		this.fragment.threads.remove(message);
		this.fragment.adapter.notifyDataSetChanged();
		// The running task is handed to the undo listener so a tap on undo can cancel it during
		// the task's two-second wait.
		AsyncTask undoTask = new MoveFolderTask(this, folderName, userEmail, uid, account, archiveFolder, message).execute();
		Snackbar.make(this.fragment.rootView, R.string.move_folder, Snackbar.LENGTH_LONG)
				.setAction(R.string.undo,
						new MoveUndoListener(this, undoTask, currentFolderName, userEmail, uid, account)).show();
	}

	@Override
	public final void onTrashClicked(String userEmail, int uid, MessageRecord message) {
		this.fragment.threadList.resetSwipe();
		this.fragment.threads.remove(message);
		this.fragment.adapter.notifyDataSetChanged();
		AsyncTask undoTask = new TrashTask(this, userEmail, uid, message).execute();
		Snackbar.make(this.fragment.rootView, R.string.trash, Snackbar.LENGTH_LONG)
				.setAction(R.string.undo,
						new TrashUndoListener(this, undoTask, userEmail, uid)).show();
	}

	@Override
	public final void onMarkClicked(long threadID, @NonNull MailTimeMessageMeta meta) {
		this.fragment.threadList.resetSwipe();
		// isSeen is an int: 0 becomes 1, and any non-zero value becomes 0. The value before the
		// flip goes to the callback.
		int oldUnReadCount = meta.isSeen;
		meta.isSeen = meta.isSeen == 0 ? 1 : 0;
		this.fragment.adapter.notifyDataSetChanged();
		LoadConversationTask task = new LoadConversationTask(threadID, meta.mOwnerEmail,
				this.fragment.folderName, this.fragment.getActivity(),
				new LabelUpdateCallback(this,
						oldUnReadCount, meta));
		task.execute();
	}
}
