/*
 * When a Callback2 completes, brings the composer fragment back on the thread screen through
 * showComposerFragment.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import com.pelmezo.android.litecloud.ui.fragment.Callback2;

final class ThreadReloadListener implements Callback2 {
    final ThreadDetailActivity activity;

    ThreadReloadListener(ThreadDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        activity.showComposerFragment();
    }
}
