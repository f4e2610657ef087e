/*
 * Switches the composer into forward mode: sets the input hint, swaps the reply choices for the
 * expanded panel and tells the host to start forwarding. Unlike the reply handlers, it does not
 * raise the keyboard.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {
    final ComposerFragment fragment;

    ForwardClickListener(ComposerFragment composerFragment) {
        this.fragment = composerFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.messageInput.setHint("Forward Last Message");
        this.fragment.replyLayout.setVisibility(View.GONE);
        this.fragment.expandPanel.setVisibility(View.VISIBLE);
        this.fragment.host.startForward();
    }
}
