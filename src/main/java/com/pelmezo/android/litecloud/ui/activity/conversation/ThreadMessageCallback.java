/*
 * When a Callback2 completes, appends the message it was built with to the thread screen's
 * conversation fragment and then scrolls to the bottom, so the new message is in view; scrolling
 * first would leave it below.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.ui.fragment.Callback2;

final class ThreadMessageCallback implements Callback2 {
    final ThreadDetailActivity activity;
    final CompleteMailTimeMessage message;

    ThreadMessageCallback(ThreadDetailActivity activity, CompleteMailTimeMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void onComplete() {
        this.activity.conversationFragment.addMessage(this.message);
        this.activity.conversationFragment.scrollToBottom();
    }
}
