/*
 * Back button for the message detail screen. In detail launch mode with a single message it
 * switches the activity into compose mode; in every other case it finishes the activity.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.view.View;

import com.pelmezo.android.litecloud.ui.activity.conversation.ThreadDetailActivity;

final class BackClickListener implements
    View.OnClickListener {

    final MessageDetailFragment thread;

    BackClickListener(MessageDetailFragment thread) {
        this.thread = thread;
    }

    @Override
    public void onClick(View view) {
        final ThreadDetailActivity activity = thread.activity;
        if (activity.launchMode == ThreadDetailActivity.LAUNCH_DETAIL && activity.emailDetailFragment.isSingleMessage) {
            activity.switchToComposeMode();
        } else {
            activity.finish();
        }
    }
}
