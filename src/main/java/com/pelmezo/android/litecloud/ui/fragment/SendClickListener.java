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
        // Attachments over the provider's size limit stop the send with a warning; the typed text
        // is left as is.
        if (this.fragment.attachmentsExpanded) {
            this.fragment.showSizeFilterToast();
            return;
        }
        String message = this.fragment.messageInput.getText().toString();
        // Sends only when there is text or at least one attachment path. The input and attachment
        // previews are cleared afterwards.
        if (!TextUtils.isEmpty(message) || this.fragment.attachmentPaths.size() > 0) {
            this.fragment.host.addAttachment(message);
            this.fragment.messageInput.setText(null);
            this.fragment.attachmentContainer.removeAllViews();
        }
    }
}
