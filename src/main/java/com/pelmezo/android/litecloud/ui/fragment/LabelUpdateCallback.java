/*
 * Once a conversation's messages are loaded, it writes each message's seen flag to the local
 * database. It also starts a MarkReadTask for every folder the message belongs to. Only
 * onLoadFinished acts; the other loader callbacks are empty.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.support.annotation.NonNull;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.localmodel.AccountMessages;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.localmodel.ConversationThread;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.ui.loader.ConversationLoadListener;
import com.pelmezo.android.litecloud.ui.loader.MarkReadTask;

import java.util.List;

final class LabelUpdateCallback implements ConversationLoadListener {
    final MessageActionListener fragment;
    /**
     * Zero maps to a seen value of 1 and any other value to 0, for both the database write and
     * each MarkReadTask.
     */
    final int unread;
    final MailTimeMessageMeta setSeen;

    LabelUpdateCallback(MessageActionListener messageActionListener, int unreadFlag, MailTimeMessageMeta mailTimeMessageMeta) {
        this.fragment = messageActionListener;
        this.unread = unreadFlag;
        this.setSeen = mailTimeMessageMeta;
    }

    @Override
    public final void onLoadFinished(@NonNull AccountMessages accountMessages) {
        for (CompleteMailTimeMessage message : accountMessages.messages) {
            // For example, unread 0 stores 1, while unread 1 or -1 stores 0.
            MailTimeDatabaseHelper.getInstance(this.fragment.fragment.getActivity()).setMessageSeen(message.meta, this.unread == 0 ? 1 : 0);
            for (String folderName : message.meta.getFolderNames()) {
                // One task runs per folder name, each with the message's uid in that folder. All
                // tasks use the owner email of the meta given to the constructor, not each
                // message's own.
                new MarkReadTask(message.meta.getFolderUid(folderName), folderName, this.unread == 0 ? 1 : 0, this.setSeen.mOwnerEmail).execute();
            }
        }
    }

    @Override
    public final void onConversationLoaded(ConversationThread thread) {
    }

    @Override
    public final void onMessagesLoaded(List<Object> list) {
    }

    @Override
    public final void onMessageAdded(List<Object> list) {
    }
}
