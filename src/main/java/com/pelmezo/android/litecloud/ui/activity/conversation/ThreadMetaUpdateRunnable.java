package com.pelmezo.android.litecloud.ui.activity.conversation;

import com.pelmezo.android.litecloud.localmodel.ConversationThread;

/**
 * Applies a loaded thread to the conversation fragment's thread and header. Nothing happens
 * outside LAUNCH_COMPOSE mode.
 */
final class ThreadMetaUpdateRunnable implements Runnable {
    final ConversationThread meta;
    final MessageLoadCallback owner;

    ThreadMetaUpdateRunnable(MessageLoadCallback messageLoadCallback, ConversationThread conversationThread) {
        owner = messageLoadCallback;
        meta = conversationThread;
    }

    @Override
    public final void run() {
        if (owner.activity.launchMode == ThreadDetailActivity.LAUNCH_COMPOSE)
        {
            owner.activity.conversationFragment.showMetaInfo(meta);
            owner.activity.conversationFragment.showTitle(meta);
        }
    }
}
