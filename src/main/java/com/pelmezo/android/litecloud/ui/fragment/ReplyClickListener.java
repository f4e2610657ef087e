/*
 * Puts the composer into single-reply mode with the same steps as reply-all: hint, keyboard on the
 * input, reply choices hidden, expanded panel shown, then the host's startReply.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.view.View;

import com.pelmezo.android.litecloud.events.InputUtils;

final class ReplyClickListener implements View.OnClickListener {
    final ComposerFragment fragment;

    ReplyClickListener(ComposerFragment composerFragment) {
        this.fragment = composerFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.messageInput.setHint("Reply");
        InputUtils.showKeyboard(this.fragment.messageInput);
        this.fragment.replyLayout.setVisibility(View.GONE);
        this.fragment.expandPanel.setVisibility(View.VISIBLE);
        this.fragment.host.startReply();
    }
}
