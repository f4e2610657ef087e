/*
 * Long-click handler for an outgoing message bubble: it forwards its stored list to the holder's
 * listener through onMessagesAppended, with the adapter position minus one.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.view.View;

import java.util.List;

final class AttachmentLongClickListener implements View.OnLongClickListener {
    final OutgoingMessageHolder holder;
    final List messages;

    AttachmentLongClickListener(final OutgoingMessageHolder holder, List messages2) {
        this.holder = holder;
        messages = messages2;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (holder.callback2 != null) {
            holder.callback2.onMessagesAppended(holder.getAdapterPosition() - 1, messages);
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
