/*
 * Undo action for trash. It cancels the pending TrashTask, refills the visible list from
 * chatThreads without duplicates, and starts a FolderUpdateTask.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.MessageRecord;

import java.util.Iterator;

final class TrashUndoListener implements View.OnClickListener {
	final MessageActionListener owner;
	final AsyncTask undoTask;
	/**
	 * Receives the user's email, which MessageActionListener passes in this position.
	 */
	final String folderName;
	final int uid;

	TrashUndoListener(MessageActionListener owner, AsyncTask undoTask, String folderName, int uid) {
		this.owner = owner;
		this.undoTask = undoTask;
		this.folderName = folderName;
		this.uid = uid;
	}

	@Override
	public final void onClick(View view) {
		Snackbar.make(this.owner.fragment.rootView, R.string.trash_undo,
				Snackbar.LENGTH_LONG).show();
		// Interrupts the task's two-second wait, so its server step is skipped.
		this.undoTask.cancel(true);
		this.owner.fragment.threads.clear();
		Iterator threadIterator = this.owner.fragment.chatThreads.iterator();

		while (threadIterator.hasNext()) {
			MessageRecord thread = (MessageRecord) threadIterator.next();
			if (!this.owner.fragment.threads.contains(thread)) {
				this.owner.fragment.threads.add(thread);
				(new FolderUpdateTask(this)).execute();
			}
		}

		this.owner.fragment.adapter.notifyDataSetChanged();
	}
}
