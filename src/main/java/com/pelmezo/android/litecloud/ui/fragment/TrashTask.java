/*
 * Background task behind trash. It updates the database first, deleting the thread or assigning it
 * to the trash folder, then waits two seconds so an undo can cancel it. After that it acts on each
 * message. Local folders other than MAILTIME are handled in the database only. Any other folder
 * connects to IMAP with up to three attempts, then deletes or moves the message in every folder it
 * is stored in. Unless cancelled, the thread leaves the fragment's chatThreads at the end.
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
 * Trashes a thread. From the trash folder it deletes it for good; elsewhere it moves it to trash.
 */
final class TrashTask extends AsyncTask {
	/**
	 * Account email used for the folder id lookup and for each message lookup.
	 */
	final String ownerEmail;
	final int threadId;
	final MessageRecord message;
	final MessageActionListener owner;

	TrashTask(MessageActionListener owner, String ownerEmail, int threadId, MessageRecord message) {
		this.ownerEmail = ownerEmail;
		this.threadId = threadId;
		this.message = message;
		this.owner = owner;
	}

	@Override
	@Nullable
	protected final Object doInBackground(Object[] params) {
		// Returning here skips the wait and every later step.
		BaseAccount account = MailTimeApplication.getInstance().service.getSelectedAccount();
		if (account == null) {
			return null;
		}
		// Taken from the account's folder map by the fragment's current folder name.
		MailTimeFolder currentFolder = account.folders.get(this.owner.fragment.folderName);
		MailTimeFolder trashFolder = account.getTrashFolder();
		if (trashFolder == null) {
			return null;
		}
		// Resolved even for a permanent delete, where it is not used.
		int trashFolderId = MailTimeDatabaseHelper.getInstance(this.owner.fragment.getActivity())
				.getFolderId(trashFolder.fullName, this.ownerEmail);
		// Trashing from the trash folder deletes for good; otherwise the thread moves to trash.
		if (currentFolder == trashFolder) {
			// Permanent-delete branch: the thread row is removed before the wait.
			MailTimeDatabaseHelper.getInstance(this.owner.fragment.getActivity()).deleteThread(this.threadId);
		} else {
			// The thread is reassigned to the trash folder before the wait, so the list already
			// shows the move.
			MailTimeDatabaseHelper.getInstance(this.owner.fragment.getActivity())
					.saveThreadFolder(this.threadId, trashFolderId, account.email);
		}

		// Wait briefly so that an undo can cancel the task before the server is touched.
		try {
			// An undo calls cancel(true), which interrupts this sleep. The exception is only
			// printed, and the next check stops the task.
			Thread.sleep(2000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (!this.isCancelled()) {
			Iterator metaIterator;
			// The same reference comparison as before the wait, so this branch matches the
			// database step above.
			if (currentFolder == trashFolder) {
				List metas;
				MailTimeMessageMeta meta;
				String messageId;
				// A folder named MAILTIME, in any case, never takes the database-only path, even
				// if it is marked local.
				if (currentFolder.isLocal &&
						!currentFolder.fullName.equalsIgnoreCase("MAILTIME")) {
					metas = MailTimeDatabaseHelper.getInstance(this.owner.fragment.getActivity())
							.getMessagesInThread(this.threadId);
					metaIterator = metas.iterator();

					while (metaIterator.hasNext()) {
						meta = (MailTimeMessageMeta) metaIterator.next();
						messageId = meta.mMessageId;
						String accountEmail = this.ownerEmail;
						// Each message is read again by id and account before deletion. A missing
						// row still has its folder links removed.
						MailTimeMessageMeta dbMeta = MailTimeDatabaseHelper
								.getInstance(this.owner.fragment.getActivity())
								.getMessage(messageId, accountEmail);
						if (dbMeta != null) {
							MailTimeDatabaseHelper.getInstance(this.owner.fragment.getActivity())
									.deleteMessage(dbMeta);
						}

						MailTimeDatabaseHelper.getInstance(this.owner.fragment.getActivity())
								.deleteMessageFolderLinks(messageId, accountEmail);
					}
				} else {
					List dbMetas = MailTimeDatabaseHelper.getInstance(this.owner.fragment.getActivity())
							.getMessagesInThread(this.threadId);
					MailAccountBase acc = MailTimeApplication.getInstance().service
							.getCurrentAccount();
					if (acc == null) {
						return null;
					}

					// Try to connect up to three times, waiting longer before each retry.
					try {
						// Pauses are 100 ms, then 500 ms. After a third failure the first
						// exception is logged and the task returns. The thread row deleted before
						// the wait stays deleted.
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
								Crashlytics.log("trash folder" + acc.getAccount().provider +
										":imap engine connecting failed network type:" +
										MailUtils.getNetworkGeneration(MailTimeApplication.getInstance().getBaseContext()));
								return null;
							}
						}
					}

					Iterator dbMetaIterator = dbMetas.iterator();

					while (dbMetaIterator.hasNext()) {
						MailTimeMessageMeta dbMeta = (MailTimeMessageMeta) dbMetaIterator.next();
						String dbMessageId = dbMeta.mMessageId;
						String accountEmail = this.ownerEmail;
						// Local rows are removed before the server delete is queued. Folder names
						// and uids still come from the list read earlier.
						MailTimeMessageMeta dbMeta2 = MailTimeDatabaseHelper
								.getInstance(this.owner.fragment.getActivity())
								.getMessage(dbMessageId, accountEmail);
						if (dbMeta2 != null) {
							MailTimeDatabaseHelper.getInstance(this.owner.fragment.getActivity())
									.deleteMessage(dbMeta2);
						}

						MailTimeDatabaseHelper.getInstance(this.owner.fragment.getActivity())
								.deleteMessageFolderLinks(dbMessageId, accountEmail);
						Iterator folderIterator = dbMeta.getFolderNames().iterator();

						while (folderIterator.hasNext()) {
							String folderName2 = (String) folderIterator.next();
							// Each copy of the message is deleted in every folder it is stored in.
							// TrashCallback ignores the result.
							acc.imap.deleteMessage(folderName2,
									dbMeta.getFolderUid(folderName2),
									new TrashCallback(this));
						}
					}
				}
			} else {
				List metas = MailTimeDatabaseHelper.getInstance(this.owner.fragment.getActivity())
						.getMessagesInThread(this.threadId);
				// The current folder is dereferenced here, so this branch expects the fragment's
				// folder name to be in the account's map.
				if (currentFolder.isLocal &&
						!currentFolder.fullName.equalsIgnoreCase("MAILTIME")) {
					metaIterator = metas.iterator();

					while (metaIterator.hasNext()) {
						MailTimeMessageMeta meta = (MailTimeMessageMeta) metaIterator.next();
						// Database-only move: every message's folder id becomes the trash folder
						// id at once.
						MailTimeDatabaseHelper.getInstance(this.owner.fragment.getActivity())
								.setMessageFolderId(meta.mMessageId, trashFolderId);
					}
				} else {
					MailAccountBase acc = MailTimeApplication.getInstance().service
							.getCurrentAccount();
					if (acc == null) {
						return null;
					}

					// Try to connect up to three times, waiting longer before each retry.
					try {
						// Same retry as above: 100 ms, then 500 ms, then the first exception is
						// logged and nothing is moved.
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

					metaIterator = metas.iterator();

					while (metaIterator.hasNext()) {
						MailTimeMessageMeta meta = (MailTimeMessageMeta) metaIterator.next();
						String messageId = meta.mMessageId;
						Iterator folderIterator = meta.getFolderNames().iterator();

						while (folderIterator.hasNext()) {
							String messageFolder = (String) folderIterator.next();
							// Each folder copy is moved to the trash folder, and TrashMoveCallback
							// records trashFolderId for the message once that move completes.
							acc.imap.moveMessage(trashFolder.fullName, messageFolder,
									meta.getFolderUid(messageFolder),
									new TrashMoveCallback(this, messageId, trashFolderId));
						}
					}
				}

				// Posted only after a move into trash, never after a permanent delete.
				EventBus.getDefault().post(new StringHolder(trashFolder.fullName));
			}

			// Reached on every path that was not cancelled, including the permanent delete.
			this.owner.fragment.chatThreads.remove(this.message);
		}

		return null;
	}
}
