/*
 * Chooses how to fetch one attachment. On Wi-Fi it starts the download at once with the
 * MIME-decoded file name. Otherwise it posts an AttachmentNameUpdater to the fragment's handler so
 * a Wi-Fi prompt appears instead.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import javax.mail.internet.MimeUtility;

final class AttachmentLoadRunnable implements Runnable {
    @Override
    public final void run() {
        try {
            if(this.listener.fragment.isWifiConnected()) {
                String fileName = this.listener.fragment.message.mAttachments.get(this.position).fileName;
                // A null file name drops the row silently, with no download and no prompt.
                if (fileName != null) {
                    this.listener.fragment.startDownload(this.position, this.cacheKey, MimeUtility.decodeText(fileName));
                }
            } else {
                String fileName = this.listener.fragment.message.mAttachments.get(this.position).fileName;
                if (fileName != null) {
                    this.listener.fragment.handler.post(new AttachmentNameUpdater(this, fileName));
                }
            }
        } catch (Exception e) {
            // Any failure here, including a name decodeText cannot decode, is only printed.
            e.printStackTrace();
        }

    }

    final AttachmentClickListener listener;
    final int position;
    final String cacheKey;

    AttachmentLoadRunnable(AttachmentClickListener listener, int position, String cacheKey) {
        this.listener = listener;
        this.position = position;
        this.cacheKey = cacheKey;
    }
}
