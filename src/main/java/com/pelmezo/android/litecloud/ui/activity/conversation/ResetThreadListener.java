/*
 * On completion, reloads the conversation fragment with getMessages(1), refreshes its more button
 * and scrolls to the bottom. It then sets composeMode to 0 before asking the activity to show the
 * composer fragment.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import com.pelmezo.android.litecloud.ui.fragment.Callback2;

final class ResetThreadListener implements Callback2 {
    final ThreadDetailActivity activity;

    ResetThreadListener(ThreadDetailActivity threadDetailActivity) {
        activity = threadDetailActivity;
    }

    @Override
    public void onComplete() {
        activity.conversationFragment.setMessages(activity.getMessages(1));
        activity.conversationFragment.updateMoreButton();
        activity.conversationFragment.scrollToBottom();
        activity.composeMode = 0;
        activity.showComposerFragment();
    }
}
