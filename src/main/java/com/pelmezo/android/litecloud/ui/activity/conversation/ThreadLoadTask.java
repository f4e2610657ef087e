/*
 * Builds a single-contact conversation for the activity. doInBackground reads the metadata of
 * every message between the owner and the contact passed as EXTRA_PERSON and fetches each complete
 * message. It wraps them in a ConversationThread titled with the contact's name and dated by the
 * last metadata row. onPostExecute runs on the UI thread: it stores the result in the activity,
 * sets composeMode from whether any message was fetched, and fills the conversation fragment.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.loader.MessagingController;
import com.pelmezo.android.litecloud.localmodel.AccountMessages;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.localmodel.ConversationThread;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ThreadLoadTask extends AsyncTask {
    final ThreadDetailActivity activity;

    ThreadLoadTask(ThreadDetailActivity threadDetailActivity) {
        activity = threadDetailActivity;
    }

    @Override
    @NonNull
    protected final Object doInBackground(Object params[]) {
        // EXTRA_PERSON must hold a MailTimeContact. The extra is read twice, here and again for
        // the thread title.
        List list = MailTimeDatabaseHelper.getInstance(activity).getSingleContactMessages(activity.ownerEmail, ((MailTimeContact)activity.getIntent().getParcelableExtra(ThreadDetailActivity.EXTRA_PERSON)).mEmail);
        ArrayList messages = new ArrayList();
        for(Iterator iterator = list.iterator(); iterator.hasNext();)
        {
            MailTimeMessageMeta meta = (MailTimeMessageMeta)iterator.next();
            MessagingController.getInstance(activity.getBaseContext());
            CompleteMailTimeMessage message = MessagingController.fetchCompleteMessage(meta, activity.getBaseContext());
            // Messages that fail to fetch are skipped, so messages can be shorter than list, while
            // the thread's count uses list.size(). For example, with 5 rows and 1 failed fetch,
            // the count is 5 but only 4 messages are held.
            if(message != null)
                messages.add(message);
        }

        // With no metadata rows, the thread gets an empty message id and a receive date of 0.
        String messageId = "";
        long receiveDate = 0L;
        if(list.size() > 0)
        {
            // The date and id come from whichever row the helper returns last.
            receiveDate = ((MailTimeMessageMeta)list.get(-1 + list.size())).mReceiveDate;
            messageId = ((MailTimeMessageMeta)list.get(-1 + list.size())).mMessageId;
        }
        // The chat_subject format string takes the contact's name; the thread id is 0 and the
        // final flag is true.
        ConversationThread thread = new ConversationThread(0L, String.format(activity.getString(R.string.chat_subject), new Object[] {
            ((MailTimeContact)activity.getIntent().getParcelableExtra(ThreadDetailActivity.EXTRA_PERSON)).mName
        }), activity.ownerEmail, receiveDate, list.size(), messageId, true);
        return new AccountMessages(thread, messages);

    }

    @Override
    protected final void onPostExecute(@Nullable Object result)
    {
        AccountMessages threadData = (AccountMessages) result;
        super.onPostExecute(threadData);
        // A cancelled task leaves the activity untouched. doInBackground always returns an
        // AccountMessages, so the null check here only guards the cast.
        if(!isCancelled() && threadData != null)
        {
            // composeMode depends on fetched messages, not metadata rows. For example, two rows
            // that both fail to fetch still give 0.
            if(threadData.messages.size() == 0)
                activity.composeMode = 0;
            else
                activity.composeMode = 1;
            activity.threadData = threadData;
            activity.conversationFragment.setMessages(activity.getMessages(2));
            activity.conversationFragment.showMetaInfo(activity.threadData.account);
            activity.conversationFragment.showTitle(activity.threadData.account);
            activity.conversationFragment.updateMoreButton();
            activity.conversationFragment.scrollToBottom();
            activity.refreshRecipients();
        }
    }
}
