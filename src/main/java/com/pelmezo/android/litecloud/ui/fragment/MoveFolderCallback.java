/*
 * IMAP move callback that records a message's new folder id in the database once the server move
 * completes.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.imap.OperationCallback;

final class MoveFolderCallback implements OperationCallback {
	final MoveFolderTask task;
	final String messageId;
	final int uid;

	MoveFolderCallback(MoveFolderTask task, String messageId, int uid) {
		this.task = task;
		this.messageId = messageId;
		this.uid = uid;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onComplete() {
		// Writes the value stored as uid against messageId. MoveFolderTask passes the target
		// folder id as that value.
		MailTimeDatabaseHelper.getInstance(this.task.owner.fragment.getActivity()).setMessageFolderId(this.messageId, this.uid);
	}
}
