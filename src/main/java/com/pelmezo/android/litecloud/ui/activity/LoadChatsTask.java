/*
 * Background task that builds the contact profile's message history from a set of thread ids.
 * doInBackground reads each thread and its last message from the database into MessageRecord
 * entries in the activity's messages list. onPostExecute then hides the progress bar and shows
 * either the history list or a hint naming the contact.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.localmodel.ConversationThread;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.localmodel.MessageRecord;

import java.util.Set;

final class LoadChatsTask extends AsyncTask<Void, Void, Void> {
  final ContactProfileActivity activity;
  /**
   * This set must hold Integer thread ids, because the loop casts it to Set<Integer> as it
   * iterates.
   */
  final Set selectedIds;

  LoadChatsTask(ContactProfileActivity activity, Set set) {
    this.activity = activity;
    this.selectedIds = set;
  }

  @Nullable
  @Override
  protected Void doInBackground(Void... params) {
    // The list is cleared first so that each run replaces the history instead of appending to it.
    activity.messages.clear();

    // Build a history entry for each thread and add it to the list
    for (Integer threadId : (Set<Integer>) selectedIds) {
      // An id with no matching thread for the contact's owner is skipped, so the history can be
      // shorter than the id set.
      ConversationThread thread = MailTimeDatabaseHelper.getInstance(activity).getThread(threadId, activity.contact.ownerEmail);
      if (thread != null) {
        MailTimeMessageMeta meta = null;
        int hasAttachment = 0;
        String sender = "";
        // When a thread has no last message id, meta stays null, the attachment flag stays 0 and
        // the summary stays empty.
        if (!TextUtils.isEmpty(thread.lastMessageId)) {
          meta = MailTimeDatabaseHelper.getInstance(activity).getMessage(thread.lastMessageId, activity.contact.ownerEmail);
          hasAttachment = MailTimeDatabaseHelper.getInstance(activity).getMessageHasAttachment(thread.lastMessageId, thread.email);
          sender = MailTimeDatabaseHelper.getInstance(activity).getMessageSummary(thread.lastMessageId, thread.email);
        }

        // Add message to history
        MessageRecord msg = new MessageRecord();
        msg.receiveDate = thread.latestReceiveDate;
        msg.messageCount = thread.messageCount;
        msg.chat = thread.chat;
        msg.ownerEmail = thread.email;
        msg.subject = thread.subject;
        msg.meta = meta;
        msg.attachmentFlag = hasAttachment;
        msg.summary = sender;
        msg.threadId = threadId;

        activity.messages.add(msg);
      }
    }

    return null;
  }

  @Override
  protected void onPostExecute(Void aVoid) {
    super.onPostExecute(aVoid);
    // If the task was cancelled, the progress bar and every other view stay as they were.
    if (!isCancelled()) {
      activity.progressBar.setVisibility(View.GONE);
      if (activity.messages.size() > 0) {
        activity.hintView.setVisibility(View.GONE);
        activity.historyAdapter.setThreads(activity.messages);
        activity.historyListView.setVisibility(View.VISIBLE);
      } else {
        activity.hintView.setVisibility(View.VISIBLE);
        activity.hintView.setVisibility(View.VISIBLE);
        // The hint fills the no_chat_with format string with the contact's name.
        activity.hintView.setText(String.format(activity.getString(R.string.no_chat_with), activity.contactName));
      }
    }
  }
}
