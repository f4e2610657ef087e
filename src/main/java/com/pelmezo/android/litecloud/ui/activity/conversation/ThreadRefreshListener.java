/*
 * Completion callback that refreshes the conversation view. It updates the more button, clears the
 * composer's attachments, redraws the meta info and title from threadData, and scrolls to the
 * bottom.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import com.pelmezo.android.litecloud.ui.fragment.Callback2;

final class ThreadRefreshListener implements Callback2 {
    final ThreadDetailActivity activity;

    ThreadRefreshListener(ThreadDetailActivity threadDetailActivity) {
        activity = threadDetailActivity;
    }

    @Override
    public void onComplete() {
        activity.conversationFragment.updateMoreButton();
        activity.composerFragment.clearAttachments();
        // When threadData is null, only the meta info and title refresh is skipped; the other
        // steps still run.
        if (activity.threadData != null) {
            activity.conversationFragment.showMetaInfo(activity.threadData.account);
            activity.conversationFragment.showTitle(activity.threadData.account);
        }
        activity.conversationFragment.scrollToBottom();
    }
}
