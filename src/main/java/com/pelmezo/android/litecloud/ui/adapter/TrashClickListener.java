/*
 * Click handler for a row's trash area. It keeps the row's meta, thread id and thread from bind
 * time and sends the meta's owner email, the id and the thread to onTrashClicked.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.view.View;

import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.localmodel.MessageRecord;

final class TrashClickListener implements View.OnClickListener {
    final MailThreadAdapter adapter;
    final MailTimeMessageMeta meta;
    final int threadType;
    final MessageRecord thread;

    TrashClickListener(MailThreadAdapter adapter, MailTimeMessageMeta meta, int threadType, MessageRecord thread) {
        this.adapter = adapter;
        this.meta = meta;
        this.threadType = threadType;
        this.thread = thread;
    }

    @Override
    public void onClick(View view) {
        // The listener is read at click time; with none set, the click is ignored.
        if (adapter.listener != null)
            adapter.listener.onTrashClicked(meta.mOwnerEmail, threadType, thread);
    }
}
