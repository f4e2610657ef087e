/*
 * Moves the message detail screen to the next message, wrapping from the last position back to the
 * first. It looks up the target's meta through the activity, then updates the fragment's position,
 * message id, folder and uid. Finally it rewrites the title with the new position and the total,
 * and reloads the details.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.view.View;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;

final class NextMessageClickListener implements
    View.OnClickListener {

    final MessageDetailFragment thread;

    NextMessageClickListener(MessageDetailFragment thread) {
        this.thread = thread;
    }

    @Override
    public void onClick(View view) {
        // Positions are 1-based: with allNum 5, currentNum 5 goes to 1 and currentNum 2 goes to 3.
        int nextNum = thread.currentNum == thread.allNum ? 1 : thread.currentNum + 1;
        MailTimeMessageMeta meta = thread.activity.getMessageMeta(nextNum);
        // On a null meta, the position, messageId, folder, uid and title all keep the current
        // message's values.
        if (meta == null) {
            return;
        }
        thread.currentNum = nextNum;
        thread.messageId = thread.activity.getMessageId(thread.currentNum);
        thread.msgFolderName = meta.getFolderNames().get(0);
        thread.uid = meta.getFolderUid(thread.msgFolderName);
        thread.titleView.setText(String.format(thread.getActivity().getResources().getString(R.string.msg_detail_title),
                thread.currentNum + "", thread.allNum + ""));
        thread.loadMessageDetails();
    }

}
