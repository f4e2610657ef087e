/*
 * Callback2 whose onComplete clears the conversation fragment's firstLoad flag, so after the
 * callback fires the fragment no longer counts as being on its first load.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import com.pelmezo.android.litecloud.ui.fragment.Callback2;

final class EnableScrollListener implements Callback2 {
    final ThreadDetailActivity activity;

    EnableScrollListener(ThreadDetailActivity threadDetailActivity) {
        activity = threadDetailActivity;
    }

    @Override
    public void onComplete() {
        activity.conversationFragment.firstLoad = false;
    }
}
