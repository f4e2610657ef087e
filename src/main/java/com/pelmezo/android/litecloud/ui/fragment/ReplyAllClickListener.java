/*
 * Puts the composer into reply-all mode: sets the hint, raises the keyboard on the input, hides
 * the reply choices, shows the expanded panel and notifies the host.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.view.View;

import com.pelmezo.android.litecloud.events.InputUtils;

final class ReplyAllClickListener implements View.OnClickListener {
    final ComposerFragment fragment;

    ReplyAllClickListener(ComposerFragment composerFragment) {
        this.fragment = composerFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.messageInput.setHint("Reply All");
        InputUtils.showKeyboard(this.fragment.messageInput);
        this.fragment.replyLayout.setVisibility(View.GONE);
        this.fragment.expandPanel.setVisibility(View.VISIBLE);
        this.fragment.host.startReplyAll();
    }
}
