/*
 * Reports a tap on a message bubble, with the message list, to the holder's listener through
 * onMessagesLoaded.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.view.View;

import java.util.List;

public final class MessageClickListener implements View.OnClickListener {
    final MessageHolder holder;
    final List list;

    public MessageClickListener(MessageHolder holder, List list) {
        this.holder = holder;
        this.list = list;
    }

    @Override
    public final void onClick(View view) {
        if(this.holder.listener != null) {
            // The position sent is one below the adapter position, e.g. 5 gives 4.
            this.holder.listener.onMessagesLoaded(this.holder.getAdapterPosition() - 1, list);
        }
    }
}
