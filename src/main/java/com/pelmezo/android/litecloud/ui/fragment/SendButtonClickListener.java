/*
 * Send handler for the composer: hands the typed text to the host, then clears the input and the
 * attachment views.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.text.TextUtils;
import android.view.View;

final class SendButtonClickListener implements View.OnClickListener {
    final ComposerFragment fragment;

    SendButtonClickListener(ComposerFragment composerFragment) {
        this.fragment = composerFragment;
    }

    @Override
    public final void onClick(View view) {
        // Attachments over the provider's size limit stop the send with a warning; the typed text
        // stays.
        if (this.fragment.attachmentsExpanded) {
            this.fragment.showSizeFilterToast();
            return;
        }
        String message = this.fragment.messageInput.getText().toString();
        // A send happens when there is text or at least one attachment path; empty text with no
        // attachments does nothing. Only the views are cleared here, not attachmentPaths.
        if (!TextUtils.isEmpty(message) || this.fragment.attachmentPaths.size() > 0) {
            this.fragment.host.addAttachment(message);
            this.fragment.messageInput.setText(null);
            this.fragment.attachmentContainer.removeAllViews();
        }
    }
}
