/*
 * Click handler for a row's mark area. It passes the thread id and meta captured at bind time to
 * the adapter's listener.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.view.View;

import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;

final class MarkClickListener implements View.OnClickListener {
    final MailThreadAdapter adapter;
    final int threadType;
    final MailTimeMessageMeta meta;

    MarkClickListener(MailThreadAdapter adapter, int threadType, MailTimeMessageMeta meta) {
        this.adapter = adapter;
        this.threadType = threadType;
        this.meta = meta;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens when no listener is set.
        if (adapter.listener != null)
            adapter.listener.onMarkClicked(threadType, meta);
    }
}
