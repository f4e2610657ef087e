package com.pelmezo.android.litecloud.ui.fragment;

import android.text.TextUtils;
import android.view.View;

final class SendClickListener implements View.OnClickListener {
    final ComposerFragment fragment;

    SendClickListener(ComposerFragment composerFragment) {
        this.fragment = composerFragment;
    }

    @Override
    public final void onClick(View view) {
        // An expanded attachment panel takes precedence: its attachments are sent and the typed
        // text is left as is.
        if (this.fragment.attachmentsExpanded) {
            this.fragment.sendAttachments();
            return;
        }
        String message = this.fragment.messageInput.getText().toString();
        // Sends only when there is text or at least one attachment path. The input and attachment
        // previews are cleared afterwards.
        if (!TextUtils.isEmpty(message) || this.fragment.attachmentPaths.size() > 0) {
            this.fragment.host.send(message);
            this.fragment.messageInput.setText(null);
            this.fragment.attachmentContainer.removeAllViews();
        }
    }
}
