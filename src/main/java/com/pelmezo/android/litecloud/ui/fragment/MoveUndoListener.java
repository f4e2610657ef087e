/*
 * Undo action for archive. It cancels the pending move task, rebuilds the visible thread list from
 * chatThreads and starts UndoMoveTask to restore the thread's folder in the database.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.MessageRecord;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;

import java.util.Iterator;

final class MoveUndoListener implements View.OnClickListener {
	final MessageActionListener owner;
	final AsyncTask undoTask;
	/**
	 * The folder the thread was shown in when archive was tapped.
	 */
	final String originalFolder;
	/**
	 * Holds the second string passed by MessageActionListener, which is the user's email.
	 */
	final String sourceFolder;
	final int uid;
	final BaseAccount account;

	MoveUndoListener(MessageActionListener owner, AsyncTask undoTask, String originalFolder, String sourceFolder, int uid, BaseAccount account) {
		this.owner = owner;
		this.undoTask = undoTask;
		this.originalFolder = originalFolder;
		this.sourceFolder = sourceFolder;
		this.uid = uid;
		this.account = account;
	}

	@Override
	public final void onClick(View view) {
		Snackbar.make(this.owner.fragment.rootView, R.string.move_folder_undo,
				Snackbar.LENGTH_LONG).show();
		// Cancelling with interruption wakes the task from its two-second wait.
		this.undoTask.cancel(true);
		// threads is refilled from chatThreads, skipping duplicates, so the archived row appears
		// again.
		this.owner.fragment.threads.clear();
		Iterator threadIterator = this.owner.fragment.chatThreads.iterator();

		while (threadIterator.hasNext()) {
			MessageRecord thread = (MessageRecord) threadIterator.next();
			if (!this.owner.fragment.threads.contains(thread)) {
				this.owner.fragment.threads.add(thread);
				(new UndoMoveTask(this)).execute();
			}
		}

		this.owner.fragment.adapter.notifyDataSetChanged();
	}
}
