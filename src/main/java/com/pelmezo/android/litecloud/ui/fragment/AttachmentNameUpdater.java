/*
 * Runs on the fragment's handler to show the Wi-Fi prompt for one attachment, reusing the parent
 * runnable's position and cache key.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import java.io.UnsupportedEncodingException;

import javax.mail.internet.MimeUtility;

final class AttachmentNameUpdater implements Runnable {
    @Override
    public final void run() {
        try {
            // decodedName holds the raw list name and is MIME-decoded only here, so a decode
            // failure prints and shows no prompt.
            this.parent.listener.fragment.showWifiDialog(this.parent.position, this.parent.cacheKey, MimeUtility.decodeText(this.decodedName));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    final AttachmentLoadRunnable parent;
    final String decodedName;

    AttachmentNameUpdater(AttachmentLoadRunnable parent, String decodedName) {
        this.parent = parent;
        this.decodedName = decodedName;
    }
}
