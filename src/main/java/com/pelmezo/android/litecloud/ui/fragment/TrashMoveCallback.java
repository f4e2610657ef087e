/*
 * IMAP callback for a move to trash that, on completion, records the trash folder id for one
 * message in the database.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.imap.OperationCallback;

final class TrashMoveCallback implements OperationCallback {
	final TrashTask task;
	final String messageId;
	final int uid;

	TrashMoveCallback(TrashTask task, String messageId, int uid) {
		this.task = task;
		this.messageId = messageId;
		this.uid = uid;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onComplete() {
		// The value stored as uid is the trash folder id that TrashTask passes.
		MailTimeDatabaseHelper.getInstance(this.task.owner.fragment.getActivity())
				.setMessageFolderId(this.messageId, this.uid);
	}
}
