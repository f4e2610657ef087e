/*
 * Runnable posted by MessageLoadCallback.onMessageAdded. It hands the list to setMessageItems as
 * the insert runnable does, but it does not refresh the more button.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import java.util.List;

final class ThreadListRemoveRunnable implements Runnable {
    final List messages;
    final MessageLoadCallback owner;

    ThreadListRemoveRunnable(MessageLoadCallback messageLoadCallback, List list) {
        owner = messageLoadCallback;
        messages = list;
    }

    @Override
    public final void run() {
        // Outside LAUNCH_COMPOSE the posted list is ignored.
        if(owner.activity.launchMode == ThreadDetailActivity.LAUNCH_COMPOSE)
            owner.activity.conversationFragment.setMessageItems(messages);
    }
}
