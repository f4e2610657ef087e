/*
 * Drives a RecyclerView conversation where position 0 is always a header showing loadingState and
 * each later position p shows list entry p-1. It keeps two sources: messages holds full messages
 * for the normal view, and recentItems mixes message metadata with full messages. showingRecent
 * picks which source getItemCount, getItemViewType and onBindViewHolder read. A row's type depends
 * on whether its sender is the owner and, in normal mode, whether the owner's message is pending,
 * and onCreateViewHolder inflates the matching layout and holder. addMessages switches back to
 * normal mode, and the other mutators edit the lists and notify the view.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.localmodel.CompleteMailTimeMessage;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.ui.chooser.BaseMessageHolder;
import com.pelmezo.android.litecloud.ui.chooser.HeaderHolder;
import com.pelmezo.android.litecloud.ui.chooser.MessageClickListener;
import com.pelmezo.android.litecloud.ui.chooser.MessageHolder;
import com.pelmezo.android.litecloud.ui.chooser.MessageLongClickListener;
import com.pelmezo.android.litecloud.ui.chooser.OutgoingMessageHolder;
import com.pelmezo.android.litecloud.ui.fragment.MessageListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids; TYPE_PENDING_MESSAGE is returned only in normal mode, and recent mode uses
     * only the header, left and right types.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_LEFT_MESSAGE = 1;
    private static final int TYPE_RIGHT_MESSAGE = 2;
    private static final int TYPE_PENDING_MESSAGE = 3;

    private final MessageListener listener;
    /**
     * Public and mutable; any outside change needs a matching notify call so the RecyclerView
     * stays in step with it.
     */
    @NonNull public List<CompleteMailTimeMessage> messages;
    /**
     * Handed to the header holder on each bind; setLoadingState changes it without notifying, so
     * the header updates only when it is rebound.
     */
    public int loadingState = 0;
    public boolean showingRecent = false;
    /**
     * Entries must be MailTimeMessageMeta or CompleteMailTimeMessage; onBindViewHolder casts any
     * entry that is not metadata to CompleteMailTimeMessage.
     */
    @NonNull public List<Object> recentItems;
    private Context context;

    public ChatMessageAdapter(Context context, @NonNull List<CompleteMailTimeMessage> messages, MessageListener listener) {
        // The passed list is copied, so the caller can change it without affecting the adapter.
        this.messages = new ArrayList<>();
        this.recentItems = new ArrayList<>();
        this.messages.addAll(messages);
        this.listener = listener;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    private final LayoutInflater inflater;

    @Override
    public final int getItemCount() {
        // The extra one is the header row: three messages give a count of 4, and an empty source
        // still gives 1.
        return showingRecent ? recentItems.size()+1 : messages.size()+1;
    }

    @Override@Nullable
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the four ids that getItemViewType returns are expected; any other viewType leaves
        // holder null.
        View itemView = null;
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case TYPE_LEFT_MESSAGE:
                itemView = inflater.inflate(R.layout.chatting_item_msg_text_left, parent, false);
                holder = new MessageHolder(itemView, listener);
                break;
            case TYPE_RIGHT_MESSAGE:
                itemView = inflater.inflate(R.layout.chatting_item_msg_text_right, parent, false);
                // Outgoing holders also get the context, and pending rows use the plain base
                // holder.
                holder = new OutgoingMessageHolder(context, itemView, listener);
                break;
            case TYPE_PENDING_MESSAGE:
                itemView = inflater.inflate(R.layout.pending_msg_text_right, parent, false);
                holder = new BaseMessageHolder(itemView, listener);
                break;
            case TYPE_HEADER:
                itemView = inflater.inflate(R.layout.conversation_header_layout, parent, false);
                holder = new HeaderHolder(itemView);
                break;
        }

        return holder;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
        // In recent mode item rows are filled in from recentItems; position 0 gets the header state.
        if (showingRecent) {
            // Metadata-only entries have no body yet, so they show a loading placeholder and add
            // the sender's avatar and name when the contact is known.
            if (position > 0) {
                if (recentItems.get(position-1) instanceof MailTimeMessageMeta) {
                    MailTimeMessageMeta meta = (MailTimeMessageMeta) recentItems.get(position-1);
                    switch (getItemViewType(position)) {
                        case TYPE_HEADER:
                            ((HeaderHolder) h).setState(loadingState);
                            break;

                        case TYPE_LEFT_MESSAGE:
                            MessageHolder messageHolder = (MessageHolder) h;
                            // Incoming rows show the sender's name as well as the avatar; outgoing
                            // rows below get only the avatar.
                            messageHolder.contentView.setText(messageHolder.context.getResources().getString(R.string.loading_dot));
                            if (meta.getSenderContact() != null) {
                                messageHolder.avatar.bindContact(meta.getSenderContact());
                                messageHolder.usernameView.setText(meta.getSenderContact().mName);
                            }
                            break;

                        case TYPE_RIGHT_MESSAGE:
                            OutgoingMessageHolder outgoingMessageHolder = (OutgoingMessageHolder) h;
                            outgoingMessageHolder.contentView.setText(outgoingMessageHolder.context2.getResources().getString(R.string.loading_dot));
                            if (meta.getSenderContact() != null)
                                outgoingMessageHolder.avatarView.bindContact(meta.getSenderContact());
                            break;
                    }
                } else {
                    // Full messages in recent mode are bound with the negation of showingRecent,
                    // which is false here, and get no click or long-click listeners, unlike rows
                    // in normal mode.
                    CompleteMailTimeMessage message = (CompleteMailTimeMessage) recentItems.get(position-1);

                    switch (getItemViewType(position)) {
                        case TYPE_LEFT_MESSAGE:
                            ((MessageHolder)h).bindMessage(message, !showingRecent);
                            break;

                        case TYPE_RIGHT_MESSAGE:
                            ((OutgoingMessageHolder)h).bindAttachments(message, !showingRecent);
                            break;

                        case TYPE_HEADER:
                            HeaderHolder header = (HeaderHolder) h;
                            header.setState(loadingState);
                            break;
                    }
                }
            } else {
                ((HeaderHolder) h).setState(loadingState);
            }
        } else {
            // Position 0 leaves message null, but getItemViewType gives the header type for it, so
            // null reaches only the header case.
            CompleteMailTimeMessage message = null;
            if (position > 0) message = messages.get(position-1);

            switch (getItemViewType(position)) {
                case TYPE_LEFT_MESSAGE: {
                    MessageHolder holder = (MessageHolder) h;
                    // The click listeners get the holder and the adapter's own messages list
                    // rather than a copy made here.
                    List<CompleteMailTimeMessage> _clickList = this.messages;
                    holder.bindMessage(message, !showingRecent);
                    holder.bubbleLayout.setOnClickListener(new MessageClickListener(holder, _clickList));
                    holder.bubbleLayout.setOnLongClickListener(new MessageLongClickListener(holder, _clickList));
                } break;
                // Outgoing rows receive the whole message list along with their own message.
                case TYPE_RIGHT_MESSAGE: ((OutgoingMessageHolder)h).bindWithAttachments(message, this.messages, !showingRecent);
                    break;
                case TYPE_PENDING_MESSAGE: ((BaseMessageHolder)h).bindMessage(message);
                    break;
                case TYPE_HEADER:
                    HeaderHolder header = (HeaderHolder)h;
                    header.setState(loadingState);
                    break;
            }
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Position 0 is the header in both modes.
        if (position == 0) return TYPE_HEADER;

        if (showingRecent) {
            // An entry of either kind goes left when its meta reports it is not from the owner;
            // every other entry, including an entry of another type, goes right.
            if ((recentItems.get(position-1) instanceof MailTimeMessageMeta
                    && ((MailTimeMessageMeta)recentItems.get(position-1)).isNotFromOwner())
                || (recentItems.get(position-1) instanceof CompleteMailTimeMessage
                    && ((CompleteMailTimeMessage)recentItems.get(position-1)).meta.isNotFromOwner())) {
                return TYPE_LEFT_MESSAGE;
            }
            else {return TYPE_RIGHT_MESSAGE;}
        } else {
            CompleteMailTimeMessage message = messages.get(position-1);

            if (message.meta.isNotFromOwner()) {
                return TYPE_LEFT_MESSAGE; // message from contact
            } else {
                // Pending state is checked only for the owner's messages, so an incoming message
                // is never shown as pending.
                if (message.meta.isPending) return TYPE_PENDING_MESSAGE;
                return TYPE_RIGHT_MESSAGE; // owner's message
            }
        }
    }

    /**
     * Because the list grows by one with each insert while i grows by one, a non-empty list gets
     * all new messages placed in front in their given order: [A,B] plus [X,Y,Z] becomes
     * [X,Y,Z,A,B]. An empty list takes them by appending. The method also leaves recent mode and
     * refreshes every row.
     */
    public final void addMessages(@NonNull List<CompleteMailTimeMessage> messages) {
        showingRecent = false;
        for (int i=0; i<messages.size(); i++) {
            if (i < this.messages.size()) this.messages.add(i, messages.get(i));
            else this.messages.add(messages.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Enters recent mode keeping only the last ten entries: 25 entries keep indices 15 to 24,
     * while ten or fewer are kept whole.
     */
    private void setRecentItems(@NonNull List<Object> messages) {
        showingRecent = true;
        recentItems.clear();
        if (messages.size() > 10) {
            for (int i=messages.size()-10; i<messages.size(); i++) {
                recentItems.add(messages.get(i));
            }
        } else {
            recentItems.addAll(messages);
        }
        notifyDataSetChanged();
    }

    /**
     * getItemCount includes the header, so getItemCount()-1 is the new last row's adapter
     * position; this matches only in normal mode, where the count is based on messages.
     */
    private void addMessage(CompleteMailTimeMessage message) {
        messages.add(message);
        notifyItemInserted(getItemCount()-1);
    }

    private void updateMessage(int index, CompleteMailTimeMessage message) {
        messages.set(index, message);
        // Adapter positions are one past list indices because of the header row.
        notifyItemChanged(index+1);
    }

    /**
     * Messages match by id through TextUtils.equals, so two null ids also match; only the first
     * match is removed.
     */
    private void removeMessage(@NonNull CompleteMailTimeMessage message) {
        Iterator<CompleteMailTimeMessage> it = messages.iterator();
        while (it.hasNext()) {
            CompleteMailTimeMessage cMessage = it.next();
            if (TextUtils.equals(cMessage.meta.mMessageId,
                    message.meta.mMessageId)) {
                it.remove();
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Clears without notifying, so callers must refresh the view themselves.
     */
    private void clearMessages() {
        messages.clear();
    }

    /**
     * Sends no notification; the header picks up the new state on its next bind.
     */
    private void setLoadingState(int loadingState) {
        this.loadingState = loadingState;
    }
}
