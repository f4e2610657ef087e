/*
 * Runnable posted by MessageLoadCallback.onMessagesLoaded to the activity's handler. When run, it
 * replaces the conversation fragment's items with the loaded list and refreshes the more button.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import java.util.List;

final class ThreadListInsertRunnable implements Runnable {
    final List messages;
    final MessageLoadCallback owner;

    ThreadListInsertRunnable(MessageLoadCallback messageLoadCallback, List list) {
        owner = messageLoadCallback;
        messages = list;
    }

    @Override
    public final void run() {
        // In any other launchMode the loaded list is dropped unused.
        if (owner.activity.launchMode == ThreadDetailActivity.LAUNCH_COMPOSE)
        {
            owner.activity.conversationFragment.setMessageItems(messages);
            owner.activity.conversationFragment.updateMoreButton();
        }
    }
}
