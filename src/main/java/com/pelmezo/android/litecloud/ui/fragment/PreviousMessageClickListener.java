/*
 * Mirror of the next-message handler: it moves the detail screen back one message, wrapping from
 * the first position to the last. It then updates the position, message id, folder, uid and title,
 * and reloads the details.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.view.View;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;

final class PreviousMessageClickListener implements
    View.OnClickListener {

    final MessageDetailFragment thread;

    PreviousMessageClickListener(MessageDetailFragment thread) {
        this.thread = thread;
    }

    @Override
    public void onClick(View view) {
        // Positions are 1-based: with allNum 5, currentNum 1 goes to 5 and currentNum 4 goes to 3.
        int previousNum = thread.currentNum == 1 ? thread.allNum : thread.currentNum - 1;
        MailTimeMessageMeta meta = thread.activity.getMessageMeta(previousNum);
        // On a null meta, the position, messageId, folder, uid and title all keep the current
        // message's values.
        if (meta == null) {
            return;
        }
        thread.currentNum = previousNum;
        thread.messageId = thread.activity.getMessageId(thread.currentNum);

        // The meta's first folder name decides which folder's uid is used.
        thread.msgFolderName = meta.getFolderNames().get(0);
        thread.uid = meta.getFolderUid(thread.msgFolderName);
        thread.titleView.setText(String.format(thread.getActivity().getResources().getString(R.string.msg_detail_title),
                thread.currentNum + "", thread.allNum + ""));
        thread.loadMessageDetails();
    }

}
