/*
 * No-op IMAP callback used for permanent deletes; neither start nor completion changes any state.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import com.pelmezo.android.litecloud.imap.OperationCallback;

final class TrashCallback implements OperationCallback {
	final TrashTask trashTask;

	TrashCallback(TrashTask trashTask) {
		this.trashTask = trashTask;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onComplete() {
	}
}
