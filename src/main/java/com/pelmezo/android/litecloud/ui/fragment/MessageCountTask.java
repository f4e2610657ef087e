/*
 * Counts the threads stored for the fragment's folder in the background, then decides how to page.
 * When the list is within ten rows of that count, it shows the end of the list, warns about the
 * network, or passes the folders to MessagingController. Otherwise it raises pageCount and
 * restarts loader 0. The MAILTIME view sums the inbox and sent folders, and chatOnly counts chat
 * threads instead of all threads.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.os.AsyncTask;
import android.widget.Toast;

import com.pelmezo.android.litecloud.MailTimeApplication;
import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.loader.MessagingController;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.localmodel.MailTimeFolder;
import com.pelmezo.android.litecloud.localmodel.account.BaseAccount;
import com.pelmezo.android.litecloud.smtp.account.MailAccountBase;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.events.AccountState;

final class MessageCountTask extends AsyncTask {
	final ThreadListFragment fragment;

	MessageCountTask(ThreadListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		BaseAccount account = MailTimeApplication.getInstance().service.getSelectedAccount();
		final Integer count;

		// No selected account yields 0; onPostExecute also returns early when no account is
		// selected.
		if (account == null) {
			return 0;
		}

		if (this.fragment.chatOnly) {
			// The MAILTIME view counts inbox and sent messages together.
			if (this.fragment.folderName != null && this.fragment.folderName
					.equalsIgnoreCase("MAILTIME")) {
				// -1 marks an offline MAILTIME count. Any adapter size plus ten exceeds it, so
				// onPostExecute takes the near-end branch.
				if (!MailUtils.isNetworkConnected(this.fragment.getContext())) {
					return -1;
				}
				MailTimeFolder inboxFolder = account.getInboxFolder();
				MailTimeFolder sentFolder = account.getSentFolder();
				// A missing inbox or sent folder counts as 0.
				int inboxCount =
						inboxFolder == null ? 0 : MailTimeDatabaseHelper.getInstance(this.fragment.getContext())
								.getChatThreadsInFolder(inboxFolder.fullName, account.email).size();

				int sendCount =
						sentFolder == null ? 0 : MailTimeDatabaseHelper.getInstance(this.fragment.getContext())
								.getChatThreadsInFolder(sentFolder.fullName, account.email).size();

				return inboxCount + sendCount;

			}
			// Other folders are looked up by the fragment's own folderName.
			count = MailTimeDatabaseHelper.getInstance(this.fragment.getContext())
					.getChatThreadsInFolder(this.fragment.folderName, account.email).size();
		}
		else {
			if (this.fragment.folderName != null && this.fragment.folderName
					.equalsIgnoreCase("MAILTIME")) {
				if (!MailUtils.isNetworkConnected(this.fragment.getContext())) {
					return -1;
				}
				MailTimeFolder inboxFolder = account.getInboxFolder();
				MailTimeFolder sentFolder = account.getSentFolder();
				int inboxCount =
						inboxFolder == null ? 0 : MailTimeDatabaseHelper.getInstance(this.fragment.getContext())
								.getThreadsInFolder(inboxFolder.fullName, account.email).size();

				int sendCount =
						sentFolder == null ? 0 : MailTimeDatabaseHelper.getInstance(this.fragment.getContext())
								.getThreadsInFolder(sentFolder.fullName, account.email).size();

				return inboxCount + sendCount;

			}
			count = MailTimeDatabaseHelper.getInstance(this.fragment.getContext())
					.getThreadsInFolder(this.fragment.folderName, account.email).size();
		}
		return count;

	}

	@Override
	protected final void onPostExecute(Object result) {
		// doInBackground only returns 0, -1 or a list size, so the cast always sees an Integer.
		Integer count = (Integer) result;

		super.onPostExecute(count);


		BaseAccount account = MailTimeApplication.getInstance().service.getSelectedAccount();
		if (account == null) {
			return;
		}
		// This is near the end when fewer than ten more threads are stored than are shown. With 25
		// rows and a count of 30, 35 > 30 holds. With a count of 40 it does not, and the loader
		// restarts instead.
		if (this.fragment.adapter.getCount() + 10 > count) {

			if (AccountState.isAllSelected()) {
				this.fragment.showReachEnd();
				return;
			}
			// The isAdded check guards the Toast, which needs the fragment's activity.
			if (!MailUtils.isNetworkConnected(this.fragment.getActivity()) && this.fragment
					.isAdded()) {
				Toast.makeText(this.fragment.getActivity(), R.string.network_error, Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// pageCount is raised before the mail account check, so it grows even if the method
			// then returns with no folder call.
			this.fragment.pageCount++;
			MailTimeFolder inboxFolder = account.getInboxFolder();
			MailTimeFolder sendFolder = account.getSentFolder();
			MailAccountBase mailAccount = MailTimeApplication.getInstance().service.getCurrentAccount();
			if (mailAccount == null) {
				return;
			}
			// Matched case-insensitively, as in doInBackground. Each of the two real folders
			// behind MAILTIME is passed on only when present.
			if (this.fragment.folderName != null && this.fragment.folderName
					.equalsIgnoreCase("MAILTIME")) {
				if (inboxFolder != null) {
					MessagingController.getInstance(this.fragment.getContext()).onFolderFailed(inboxFolder,
							mailAccount);
				}

				if (sendFolder != null) {
					MessagingController.getInstance(this.fragment.getContext())
							.onFolderFailed(sendFolder, mailAccount);
				}
			}
			else {
				MessagingController.getInstance(this.fragment.getContext())
						.onFolderFailed(account.folders.get(this.fragment.folderName),
								mailAccount);
			}
		}
		else if (this.fragment.isAdded()) {
			// Only an attached fragment restarts its loader, and the fragment itself is the loader
			// callback.
			this.fragment.pageCount++;
			this.fragment.getLoaderManager().restartLoader(0, null, this.fragment);
		}
	}
}
