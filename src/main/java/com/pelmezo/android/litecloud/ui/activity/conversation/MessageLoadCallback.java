/*
 * Receives conversation load results for ThreadDetailActivity and applies them to its fragments.
 * onLoadFinished stores the loaded AccountMessages and fills the UI according to launchMode. It
 * then marks each unseen message from getMessages(2) as seen and starts a MarkReadTask for each
 * folder that holds it. The three incremental callbacks only post runnables to the activity's
 * handler, and each runnable applies its update only in LAUNCH_COMPOSE mode.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import de.greenrobot.event.EventBus;

import android.support.annotation.Nullable;

import com.pelmezo.android.litecloud.events.ThreadsChangedEvent;
import com.pelmezo.android.litecloud.localmodel.AccountMessages;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.localmodel.ConversationThread;
import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.ui.loader.ConversationLoadListener;
import com.pelmezo.android.litecloud.ui.loader.MarkReadTask;

import java.util.Iterator;
import java.util.List;

final class MessageLoadCallback implements ConversationLoadListener {
    final ThreadDetailActivity activity;

    MessageLoadCallback(ThreadDetailActivity threadDetailActivity) {
        activity = threadDetailActivity;
    }

    @Override
    public void onLoadFinished(@Nullable AccountMessages accountMessages) {
        // A null result leaves threadData, the UI and every seen flag unchanged, and no event is
        // posted.
        if(accountMessages != null)
        {
            activity.threadData = accountMessages;
            if(activity.launchMode == ThreadDetailActivity.LAUNCH_COMPOSE)
            {
                activity.conversationFragment.setMessages(activity.getMessages(1));
                activity.conversationFragment.updateMoreButton();
                activity.conversationFragment.scrollToBottom();
            } else
            if(activity.launchMode == ThreadDetailActivity.LAUNCH_DETAIL && activity.threadData.messages != null && activity.threadData.messages.size() > 0)
            {
                // Detail mode uses the first folder of the first message, so getFolderNames() must
                // be non-empty here or get(0) throws.
                String folderName = activity.threadData.messages.get(0).meta.getFolderNames().get(0);
                activity.showEmailDetailFragment(activity.threadData.messages.get(0).meta.getFolderUid(folderName), activity.threadData.messages.get(0).meta.mMessageId, folderName, 1, activity.threadData.messages.size());
                activity.showComposerFragment();
            }
            Iterator iterator = activity.getMessages(2).iterator();
            do
            {
                if(!iterator.hasNext())
                    break;
                CompleteMailTimeMessage message = (CompleteMailTimeMessage)iterator.next();
                // Only messages with isSeen 0 are handled. The local row is set to 1, then one
                // MarkReadTask starts per folder, so a message filed in two folders starts two
                // tasks.
                if(message.meta.isSeen == 0)
                {
                    MailTimeDatabaseHelper.getInstance(activity.getApplicationContext()).setMessageSeen(message.meta, 1);
                    Iterator folderIterator = message.meta.getFolderNames().iterator();
                    while(folderIterator.hasNext()) 
                    {
                        String folderName = (String)folderIterator.next();
                        (new MarkReadTask(message.meta.getFolderUid(folderName), folderName, 1, activity.ownerEmail)).execute();
                    }
                }
            } while(true);
            activity.refreshRecipients();
            // The event is posted after the seen flags change, and because it is sticky,
            // subscribers that register later still receive the last one.
            EventBus.getDefault().postSticky(new ThreadsChangedEvent());
        }
    }

    @Override
    public void onConversationLoaded(ConversationThread thread) {
        // The runnable checks launchMode when it runs on the handler's thread, not at the moment
        // it is posted.
        activity.handler.post(new ThreadMetaUpdateRunnable(this, thread));
    }

    @Override
    public void onMessagesLoaded(List<Object> list) {
        activity.handler.post(new ThreadListInsertRunnable(this, list));
    }

    @Override
    public void onMessageAdded(List<Object> list) {
        activity.handler.post(new ThreadListRemoveRunnable(this, list));
    }
}
