/*
 * Posted by VideoPreviewFragment to run after its delay. It reveals the start button even if no
 * login event has arrived.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.view.View;

final class DelayedShowRunnable implements Runnable {
    final VideoPreviewFragment fragment;

    DelayedShowRunnable(VideoPreviewFragment videoPreviewFragment) {
        this.fragment = videoPreviewFragment;
    }

    @Override
    public final void run() {
        this.fragment.loadingIndicator.setVisibility(View.GONE);
        this.fragment.startButton.setVisibility(View.VISIBLE);
        // This replaces any listener the login event set, so a click then opens the main screen
        // without posting that event.
        this.fragment.startButton.setOnClickListener(new ReturnToMainClickListener(this));
    }
}
