/*
 * Reverses archive in the database by looking up the id of the folder the thread was shown in and
 * saving the thread back to it.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;

final class UndoMoveTask extends AsyncTask {
	final MoveUndoListener undoListener;

	UndoMoveTask(MoveUndoListener undoListener) {
		this.undoListener = undoListener;
	}

	@Override
	@Nullable
	protected final Object doInBackground(Object[] params) {
		// The second lookup argument is the field named sourceFolder, which holds the user's email
		// passed by MessageActionListener. The field uid is the thread id given to the move.
		int newTargetId = MailTimeDatabaseHelper.getInstance(this.undoListener.owner.fragment.getActivity())
				.getFolderId(this.undoListener.originalFolder, this.undoListener.sourceFolder);
		MailTimeDatabaseHelper.getInstance(this.undoListener.owner.fragment.getActivity())
				.saveThreadFolder(this.undoListener.uid, newTargetId,
						this.undoListener.account.email);
		return null;
	}
}
