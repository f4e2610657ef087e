/*
 * Handles taps on a single image while its download is still under way.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.view.View;
import android.widget.Toast;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;

final class LoadingClickListener implements View.OnClickListener {
    final MessageHolder holder;
    final CompleteMailTimeMessage message;

    LoadingClickListener(MessageHolder holder, CompleteMailTimeMessage message) {
        this.holder = holder;
        this.message = message;
    }

    @Override
    public final void onClick(View view) {
        // The wait toast appears only while the first attachment's name is in pendingFiles; once
        // DownloadCallback removes it, a tap here does nothing.
        if(this.holder.pendingFiles.contains(message.mAttachments.get(0).fileName)) {
            Toast.makeText(holder.context, this.holder.context.getString(R.string.loading_wait), Toast.LENGTH_SHORT).show();
        }
    }
}
