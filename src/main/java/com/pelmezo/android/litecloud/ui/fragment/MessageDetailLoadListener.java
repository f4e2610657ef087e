/*
 * Receives the loaded conversation for MessageDetailFragment; only onLoadFinished does any work.
 * It stores the AccountMessages on the fragment and makes the last message the current one, taking
 * its first folder name, its uid in that folder and its message id. It then sets both the position
 * and the total to the message count and calls loadMessageDetails.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import java.util.List;

import com.pelmezo.android.litecloud.localmodel.AccountMessages;
import com.pelmezo.android.litecloud.localmodel.ConversationThread;

final class MessageDetailLoadListener implements
    com.pelmezo.android.litecloud.ui.loader.ConversationLoadListener {

    final MessageDetailFragment thread;

    MessageDetailLoadListener(MessageDetailFragment thread) {
        this.thread = thread;
    }

    @Override
    public void onMessagesLoaded(List<Object> messages) {
    }

    @Override
    public void onMessageAdded(List<Object> messages) {

    }

    @Override
    public void onConversationLoaded(ConversationThread conversationThread) {
    }

    @Override
    public void onLoadFinished(AccountMessages accountMessages) {
        thread.mailAccount = accountMessages;
        // A null result or an empty list stops here, leaving the fragment's folder, uid, message
        // id and counters as they were.
        if (thread.mailAccount == null || thread.mailAccount.messages.size() <= 0) {
            return;
        }
        thread.msgFolderName = thread.mailAccount.messages.get(thread.mailAccount.messages.size() - 1).meta.getFolderNames().get(0);
        thread.uid = thread.mailAccount.messages.get(thread.mailAccount.messages.size() - 1).meta.getFolderUid(thread.msgFolderName);
        thread.messageId = thread.mailAccount.messages.get(thread.mailAccount.messages.size() - 1).meta.mMessageId;

        // The view starts at the last message: with 4 messages, currentNum and allNum are both 4.
        thread.currentNum = thread.allNum = thread.mailAccount.messages.size();
        thread.loadMessageDetails();
    }
}
