/*
 * Dialog click handler that closes the dialog and copies the visibleBody text of one message from
 * the captured list into the system clipboard.
 */
package com.pelmezo.android.litecloud.ui.activity.conversation;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.view.View;

import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;

import java.util.List;

final class CopyMessageClickListener implements View.OnClickListener {
    final int index;
    final ThreadDetailActivity activity;
    final Dialog dialog;
    final List messages;

    CopyMessageClickListener(ThreadDetailActivity threadDetailActivity, Dialog shownDialog, List list, int i) {
        activity = threadDetailActivity;
        dialog = shownDialog;
        messages = list;
        index = i;
    }

    @Override
    public final void onClick(View view) {
        // index must lie within messages and that element must be a CompleteMailTimeMessage;
        // otherwise the get or the cast throws after the dialog has already been dismissed.
        dialog.dismiss();
        ((ClipboardManager)activity.getSystemService("clipboard")).setText(((CompleteMailTimeMessage)messages.get(index)).visibleBody);
    }
}
