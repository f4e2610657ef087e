/*
 * Background task behind archive. It first saves the thread's new folder in the database, then
 * sleeps so an undo can cancel it, and finally moves every message of the thread. For a non-local
 * target it goes through the IMAP engine, whose MoveFolderCallback updates each message's folder
 * id. For a local target it writes that id directly. When not cancelled, it ends by posting the
 * target folder name on the default EventBus and removing the thread from the fragment's
 * chatThreads.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import de.greenrobot.event.EventBus;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.localmodel.MessageRecord;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.events.StringHolder;

import java.util.Iterator;
import java.util.List;

/**
 * Moves a thread to targetFolder, first in the database. Unless cancelled during the wait, it then
 * moves it on the server or in local storage.
 */
final class MoveFolderTask extends AsyncTask {
	/**
	 * Folder full name, used both for the folder id lookup and as the IMAP move destination.
	 */
	final String targetFolderName;
	final String ownerEmail;
	final int threadId;
	final BaseAccount account;
	final MailTimeFolder targetFolder;
	final MessageRecord message;
	final MessageActionListener owner;

	MoveFolderTask(MessageActionListener owner, String targetFolderName, String ownerEmail, int threadId, BaseAccount account, MailTimeFolder targetFolder, MessageRecord message) {
		this.owner = owner;
		this.targetFolderName = targetFolderName;
		this.ownerEmail = ownerEmail;
		this.threadId = threadId;
		this.account = account;
		this.targetFolder = targetFolder;
		this.message = message;
	}

	@Override
	@Nullable
	protected final Object doInBackground(Object[] params) {
		// Resolved once, then reused for the thread row, for local message rows and for every IMAP
		// callback.
		int newTargetId = MailTimeDatabaseHelper.getInstance(this.owner.fragment.getActivity()).getFolderId(this.targetFolderName, this.ownerEmail);
		MailTimeDatabaseHelper.getInstance(this.owner.fragment.getActivity()).saveThreadFolder(this.threadId, newTargetId, this.account.email);

		// Wait briefly so that an undo can cancel the task before the server is touched.
		try {
			// cancel(true) interrupts this sleep. The exception is only printed, and isCancelled()
			// then skips the rest, leaving the database change for UndoMoveTask to reverse.
			Thread.sleep(2000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (!this.isCancelled()) {
			// Read after the wait, so it reflects the thread's messages as they stand once the
			// undo window closes.
			List metas = MailTimeDatabaseHelper.getInstance(this.owner.fragment.getActivity()).getMessagesInThread(this.threadId);
			if (!this.targetFolder.isLocal) {
				MailAccountBase acc = MailTimeApplication.getInstance().service.getCurrentAccount();
				if (acc == null) {
					return null;
				}
				// Try to connect up to three times, waiting longer before each retry.
				try {
					// Pauses are 100 ms, then 500 ms. If the third attempt fails, the first
					// exception is logged along with the provider and network generation, and no
					// message is moved.
					acc.refreshImap();
				} catch (Exception e) {
					e.printStackTrace();

					try {
						Thread.sleep(100L);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					try {
						acc.refreshImap();
					} catch (Exception e1) {
						e1.printStackTrace();

						try {
							Thread.sleep(500L);
						} catch (InterruptedException e2) {
							e2.printStackTrace();
						}

						try {
							acc.refreshImap();
						} catch (Exception e2) {
							e2.printStackTrace();
							Crashlytics.logException(e);
							Crashlytics.log("move folder" + acc.getAccount().provider +
									":imap engine connecting failed network type:" +
									MailUtils.getNetworkGeneration(MailTimeApplication.getInstance().getBaseContext()));
							return null;
						}
					}
				}

				Iterator metaIterator = metas.iterator();

				while (metaIterator.hasNext()) {
					MailTimeMessageMeta meta = (MailTimeMessageMeta) metaIterator.next();
					String messageId = meta.mMessageId;
					Iterator folderIterator = meta.getFolderNames().iterator();

					// A message stored in several folders is moved out of each one, using that
					// folder's own uid.
					while (folderIterator.hasNext()) {
						String messageFolder = (String) folderIterator.next();
						acc.imap.moveMessage(this.targetFolderName, messageFolder, meta.getFolderUid(messageFolder),
								new MoveFolderCallback(this, messageId, newTargetId));
					}
				}
			} else {
				Iterator metaIterator = metas.iterator();

				while (metaIterator.hasNext()) {
					MailTimeMessageMeta meta = (MailTimeMessageMeta) metaIterator.next();
					// Local target: the folder id is written at once, with no callback.
					MailTimeDatabaseHelper.getInstance(this.owner.fragment.getActivity()).setMessageFolderId(meta.mMessageId,
							newTargetId);
				}
			}

			EventBus.getDefault().post(new StringHolder(this.targetFolderName));
			// Runs on the background thread once the moves are dispatched, not when they complete.
			this.owner.fragment.chatThreads.remove(this.message);
		}

		return null;
	}
}
