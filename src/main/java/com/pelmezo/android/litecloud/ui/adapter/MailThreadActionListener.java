/*
 * Callbacks for a thread row's mark, archive and trash areas. threadType carries the thread's
 * threadId, widened to long for onMarkClicked.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.localmodel.MessageRecord;

public interface MailThreadActionListener {
    void onMarkClicked(long threadType, MailTimeMessageMeta meta);

    void onArchiveClicked(String ownerEmail, int threadType, MessageRecord thread);

    void onTrashClicked(String ownerEmail, int threadType, MessageRecord thread);
}
