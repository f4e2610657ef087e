/*
 * Binds mail threads to list rows showing sender, date, subject, summary, message count and
 * attachment icon, with swipe areas for marking, archiving and trashing kept off screen. Each
 * row's views are cached in a ThreadViewHolder on first inflate. Every bind resets each view's
 * text, style and visibility, because rows are recycled. The action areas get new click listeners
 * on each bind, holding that row's meta, thread id and thread. These listeners read the public
 * listener at click time and forward to MailThreadActionListener, while hideArchive from the
 * constructor hides the archive area on all rows.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.DisplayUtils;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.localmodel.MessageRecord;
import com.pelmezo.android.litecloud.ui.others.ImageViewWithText;

import java.util.List;

public final class MailThreadAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MessageRecord> threads;
    /**
     * Widths in dp of the swipe areas pushed off screen at the start and end of each row.
     */
    private static final int PADDING_START_DP = 90;
    private static final int PADDING_END_DP = 136;

    /**
     * Set only by the constructor.
     */
    private boolean hideArchive = false;

    /**
     * Package click listeners read this field directly. When it is null, their clicks do nothing.
     */
    public MailThreadActionListener listener;


    @Override
    public Object getItem(int i) {
        return getThread(i);
    }

    public MailThreadAdapter(Context context, List<MessageRecord> threads, boolean hideArchive) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.threads = threads;
        this.hideArchive = hideArchive;
    }

    @Override
    public int getCount() {
        return threads.size();
    }

    private MessageRecord getThread(int i) {
        return threads.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, so ids do not follow an item when the list changes.
        return i;
    }

    @Nullable
    @Override
    public View getView(int i, @Nullable View view, ViewGroup viewGroup) {
        ThreadViewHolder holder;

        if (view == null) {
            holder = new ThreadViewHolder(this);
            // Inflating against the parent without attaching lets the row root take layout params
            // suited to the list.
            view = inflater.inflate(R.layout.mail_thread_list_item_layout, viewGroup, false);
            holder.avatar = (ImageViewWithText) view.findViewById(R.id.conversation_avatar);
            holder.replyArrow = (ImageView) view.findViewById(R.id.reply_arrow);
            holder.nameView = (TextView) view.findViewById(R.id.conversation_name);
            holder.dateView = (TextView) view.findViewById(R.id.conversation_date);
            holder.titleView = (TextView) view.findViewById(R.id.conversation_title);
            holder.descriptionView = (TextView) view.findViewById(R.id.conversation_description);
            holder.countView = (TextView) view.findViewById(R.id.conversation_count);
            holder.attachmentIcon = (ImageView) view.findViewById(R.id.attachment_icon);

                holder.markLayout = (RelativeLayout) view.findViewById(R.id.markTV);
            holder.readMarkView = (TextView) view.findViewById(R.id.read_mark);

                holder.archiveLayout = (RelativeLayout) view.findViewById(R.id.archiveTV);
                holder.trashLayout = (RelativeLayout) view.findViewById(R.id.trashTv);

            // hide the swipe action areas to the left and right of the row
            int padding_start = -DisplayUtils.dpToPx(context, PADDING_START_DP);
            // As an example, if dpToPx returns 180 for 90 dp and 272 for 136 dp, the padding
            // becomes -180 at the start and -272 at the end, moving both action areas past the
            // row's edges.
            int padding_end = -DisplayUtils.dpToPx(context, PADDING_END_DP);
            // Set once at inflate time, so recycled rows keep this padding.
            view.setPadding( padding_start, 0, padding_end, 0);

            view.setTag(holder);

        } else {
            holder = (ThreadViewHolder) view.getTag();
        }



        final MessageRecord thread = getThread(i);

        // set title
        holder.titleView.setText(thread.subject);
        // set date
        holder.dateView.setText(MailUtils.formatTimestamp(thread.receiveDate));

        //  set count
        final int count = thread.messageCount;

        // A count of 0 or 1 hides the badge; a count of 3 shows "3".
        if (count <= 1) {
            holder.countView.setVisibility(View.GONE);
        } else {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(String.valueOf(thread.messageCount));
        }

        holder.countView.setText(String.valueOf(thread.messageCount));

        // When the first sender's email equals the owner's, the row shows the first recipient
        // instead, if there is one, and the reply arrow.
        final String owner = thread.ownerEmail;
        final MailTimeMessageMeta meta = thread.meta;
        // The thread id is handed to the action listeners as the thread type.
        final int threadType = thread.threadId;

        //set name and avatar
        if (meta.mEnvelopeContacts.mFromList.size() > 0) {
            // Only the first sender is considered.
            MailTimeContact contact = meta.mEnvelopeContacts.mFromList.get(0);
            if (TextUtils.equals(contact.mEmail, owner)) {
                MailTimeContact to = meta.getFirstRecipient();
                // With no recipient, the owner's own contact is kept, but the arrow still shows.
                if (null != to) {
                    contact = to;
                }
                holder.replyArrow.setVisibility(View.VISIBLE);
            } else {
                holder.replyArrow.setVisibility(View.GONE);
            }

            holder.nameView.setText(contact.mName);
            // Visibility is set on both paths because the row may be recycled from a thread with
            // no sender.
            holder.avatar.setVisibility(View.VISIBLE);
            holder.avatar.bindContact(contact);
        } else {
            holder.nameView.setText("");
            // INVISIBLE rather than GONE keeps the avatar's space in the layout.
            holder.avatar.setVisibility(View.INVISIBLE);
            holder.replyArrow.setVisibility(View.GONE);
        }

        //change text color
        if (meta.isSeen == 0 ) {
            // isSeen 0 means unread and gives bold text in read_email_text_color. Any other value
            // is styled as read.
            holder.nameView.setTextColor(context.getResources().getColor(R.color.read_email_text_color));
            holder.nameView.setTypeface(null, Typeface.BOLD);
            holder.dateView.setTextColor(context.getResources().getColor(R.color.read_email_text_color));
            holder.dateView.setTypeface(null, Typeface.BOLD);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.read_email_text_color));
            holder.titleView.setTypeface(null, Typeface.BOLD);
            holder.descriptionView.setTextColor(context.getResources().getColor(R.color.read_email_text_color));
            holder.descriptionView.setTypeface(null, Typeface.BOLD);

            // The action label offers the opposite state, so an unread thread shows change_read.
            holder.readMarkView.setText(context.getString(R.string.change_read));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.read_description_text_color));
            holder.nameView.setTypeface(null, Typeface.NORMAL);
            holder.dateView.setTextColor(context.getResources().getColor(R.color.read_description_text_color));
            holder.dateView.setTypeface(null, Typeface.NORMAL);
            // The title keeps the same color for read and unread threads; only its weight changes.
            holder.titleView.setTextColor(context.getResources().getColor(R.color.read_email_text_color));
            holder.titleView.setTypeface(null, Typeface.NORMAL);
            holder.descriptionView.setTextColor(context.getResources().getColor(R.color.read_description_text_color));
            holder.descriptionView.setTypeface(null, Typeface.NORMAL);

            holder.readMarkView.setText(context.getString(R.string.change_unread));
        }

        // The summary is parsed as HTML, so its tags and entities become styled text.
        if (!TextUtils.isEmpty(thread.summary)) {
            holder.descriptionView.setText(Html.fromHtml(thread.summary));
        } else {
                // Cleared so a recycled row drops the previous thread's summary.
                holder.descriptionView.setText("");
        }

        // Only a flag of exactly 1 shows the attachment icon. The writers keep it in threadId.
        if ( thread.attachmentFlag == 1 ){    // has attachment
            holder.attachmentIcon.setVisibility(View.VISIBLE);
        }else{
            holder.attachmentIcon.setVisibility(View.GONE);
        }


            // New listeners are made on each bind so a recycled row acts on the thread it now
            // shows.
            holder.trashLayout.setOnClickListener(new TrashClickListener(this, meta, threadType, thread));
            holder.archiveLayout.setOnClickListener(new ArchiveClickListener(this, meta, threadType, thread));

        // The mark action gets only the thread id and meta, not the thread record.
        holder.markLayout.setOnClickListener(new MarkClickListener(this, threadType, meta));

        // The archive listener is set even when the area is hidden; a GONE view receives no
        // clicks.
        holder.archiveLayout.setVisibility(hideArchive?View.GONE:View.VISIBLE);

        return view;
    }


    /**
     * Applies the same unread or read styling as getView, but takes the state as an argument
     * instead of reading meta.isSeen.
     */
    private void bindReadState(final int state, @NonNull ThreadViewHolder holder) {

        if (state == 0) { // unread
            holder.nameView.setTextColor(context.getResources().getColor(R.color.read_email_text_color));
            holder.nameView.setTypeface(null, Typeface.BOLD);
            holder.dateView.setTextColor(context.getResources().getColor(R.color.read_email_text_color));
            holder.dateView.setTypeface(null, Typeface.BOLD);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.read_email_text_color));
            holder.titleView.setTypeface(null, Typeface.BOLD);
            holder.descriptionView.setTextColor(context.getResources().getColor(R.color.read_email_text_color));
            holder.descriptionView.setTypeface(null, Typeface.BOLD);

            holder.readMarkView.setText(context.getString(R.string.change_read));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.read_description_text_color));
            holder.nameView.setTypeface(null, Typeface.NORMAL);
            holder.dateView.setTextColor(context.getResources().getColor(R.color.read_description_text_color));
            holder.dateView.setTypeface(null, Typeface.NORMAL);
            holder.titleView.setTextColor(context.getResources().getColor(R.color.read_email_text_color));
            holder.titleView.setTypeface(null, Typeface.NORMAL);
            holder.descriptionView.setTextColor(context.getResources().getColor(R.color.read_description_text_color));
            holder.descriptionView.setTypeface(null, Typeface.NORMAL);

            holder.readMarkView.setText(context.getString(R.string.change_unread));
        }
    }


    /**
     * Replaces the listener the row click handlers use. They read it at click time, so rows need
     * no rebind.
     */
    private void setListener(MailThreadActionListener listener) {
        this.listener = listener;
    }

}
