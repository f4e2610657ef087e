/*
 * Click handler for an outgoing message bubble: it forwards the list it was built with to the
 * holder's listener through onMessagesLoaded.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.view.View;

import java.util.List;

final class AttachmentClickListener implements View.OnClickListener {
    final OutgoingMessageHolder holder;
    final List messages;

    AttachmentClickListener(final OutgoingMessageHolder holder, List messages2) {
        this.holder = holder;
        messages = messages2;
    }

    @Override
    public final void onClick(View view) {
        if (holder.callback2 != null) {
            // The position sent is one below the adapter position, so adapter position 5 is
            // reported as 4.
            holder.callback2.onMessagesLoaded(holder.getAdapterPosition() - 1, messages);
        }
    }
}
