/*
 * Reports a long press on a message bubble, with the message list, to the holder's listener
 * through onMessagesAppended.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.view.View;

import java.util.List;

public final class MessageLongClickListener  implements View.OnLongClickListener {
    final MessageHolder holder;
    final List holder2;

    public MessageLongClickListener(MessageHolder holder, List list) {
        this.holder = holder;
        this.holder2 = list;
    }

    @Override
    public final boolean onLongClick(View view) {
        if(this.holder.listener != null) {
            this.holder.listener.onMessagesAppended(this.holder.getAdapterPosition() - 1, holder2);
        }
        // Returning false leaves the long press unconsumed, so a click may still fire on release.
        return false;
    }
}
