/*
 * Opens a message attachment from a tap on its list row. It looks up the stored attachment record
 * by the row's content id and the message id, and opens the file when it is already on disk.
 * Otherwise it hands the row to an AttachmentLoadRunnable on the fragment's executor, using the
 * attachment's local path as the cache key.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.pelmezo.android.litecloud.db.MailTimeDatabaseHelper;
import com.pelmezo.android.litecloud.localmodel.MailTimeFile;

import java.io.File;

final class AttachmentClickListener implements AdapterView.OnItemClickListener {
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MailTimeFile attachmentFile = MailTimeDatabaseHelper.getInstance(this.fragment.getActivity()).getAttachment(this.fragment.message.mAttachments.get(position).contentId, this.fragment.message.meta.mMessageId);
        // An empty path when no record exists fails the isEmpty check below, so a missing record
        // always takes the load branch.
        String filePath = "";
        if(attachmentFile != null) {
            filePath = attachmentFile.filePath;
        }

        File file = new File(filePath);
        if(!TextUtils.isEmpty(filePath) && file.exists()) {
            this.fragment.openFile(file);
        } else {
            String localFilePath = this.fragment.message.mAttachments.get(position).getLocalFilePath();
            this.fragment.executor.execute(new AttachmentLoadRunnable(this, position, localFilePath));
        }
    }

    final MessageDetailFragment fragment;

    AttachmentClickListener(MessageDetailFragment fragment) {
        this.fragment = fragment;
    }
}
