/*
 * Draws a list of mail threads, one MessageRecord per row, showing subject, formatted date, a
 * count badge, the other party's name and avatar, an HTML summary and an attachment icon. Rows are
 * recycled through a ThreadViewHolder2 kept in the view tag. Each bind installs a
 * ThreadClickListener2 that opens the thread, and that listener reads threads, folderName,
 * ownerEmail and context straight from this adapter's package-private fields.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.DisplayUtils;
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.localmodel.MailTimeMessageMeta;
import com.pelmezo.android.litecloud.localmodel.MessageRecord;
import com.pelmezo.android.litecloud.ui.others.ImageViewWithText;

import java.util.List;

public final class ThreadListAdapter extends BaseAdapter {
    /**
     * Row padding in dp, converted to pixels with DisplayUtils.dpToPx and applied as negative
     * values to each newly inflated row.
     */
    private static final int LEFT_PADDING_DP = 90;
    private static final int RIGHT_PADDING_DP = 136;

    /**
     * Must be non-null while the list is shown, because getCount and getView dereference it.
     */
    @Nullable
    List<MessageRecord> threads = null;
    String folderName;
    String ownerEmail;
    Context context;

    public ThreadListAdapter(Context context, List<MessageRecord> threads, String folderName, String ownerEmail) {
        this.context = context;
        this.threads = threads;
        this.folderName = folderName;
        this.ownerEmail = ownerEmail;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public final int getCount() {
        return threads.size();
    }

    /**
     * Rows are read from threads by position instead, so getItem gives null and getItemId gives 0.
     */
    @Override@Nullable
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    private final LayoutInflater inflater;

    /**
     * Replaces the list by reference and refreshes; existing click listeners read the new list
     * when clicked.
     */
    public final void setThreads(List<MessageRecord> threads) {
        this.threads = threads;
        notifyDataSetChanged();
    }

    private MessageRecord getThread(int index) {
        return threads.get(index);
    }

    @Override@Nullable
    public final View getView(int position, @Nullable View convertView, ViewGroup parent) {
        ThreadViewHolder2 vh;
        // New rows look up their views once, keep them in the holder and store the holder as the
        // tag, and recycled rows reuse it.
        if (convertView == null) {
            vh = new ThreadViewHolder2(this);
            convertView = inflater.inflate(R.layout.mail_thread_list_item_layout, null);
            vh.avatarView = (ImageViewWithText) convertView.findViewById(R.id.conversation_avatar);
            vh.replyArrowView = (ImageView) convertView.findViewById(R.id.reply_arrow);
            vh.nameView = (TextView) convertView.findViewById(R.id.conversation_name);
            vh.titleView = (TextView) convertView.findViewById(R.id.conversation_title);
            vh.descriptionView = (TextView) convertView.findViewById(R.id.conversation_description);
            vh.dateView = (TextView) convertView.findViewById(R.id.conversation_date);
            vh.countView = (TextView) convertView.findViewById(R.id.conversation_count);
            vh.attachmentIcon = (ImageView) convertView.findViewById(R.id.attachment_icon);
            int left_pad = DisplayUtils.dpToPx(context, LEFT_PADDING_DP);
            int right_pad = DisplayUtils.dpToPx(context, RIGHT_PADDING_DP);
            // Sets negative padding of the converted amounts on the left and right, with zero at
            // top and bottom.
            convertView.setPadding(-left_pad, 0, -right_pad, 0);
            convertView.setTag(vh);
        } else {
            vh = (ThreadViewHolder2)convertView.getTag();
        }

        MessageRecord thread = threads.get(position);
        vh.titleView.setText(thread.subject);
        vh.dateView.setText(MailUtils.formatTimestamp(thread.receiveDate));
        // messageCount supplies the badge count; a value of 1 or less hides the badge.
        int threadSize = thread.messageCount;
        if (threadSize <= 1) vh.countView.setVisibility(View.GONE);
        else {
            vh.countView.setVisibility(View.VISIBLE);
            vh.countView.setText(String.valueOf(threadSize));
        }
        vh.countView.setText(String.valueOf(thread.messageCount));
        // header
        String account = thread.ownerEmail; // owner account email
        // Name and avatar show the first sender, except when that sender is the record's own
        // ownerEmail, not the adapter's. In that case the first recipient is shown if there is
        // one, and the reply arrow appears.
        MailTimeMessageMeta meta = thread.meta;
        if (meta.mEnvelopeContacts.mFromList.size() > 0) {
            MailTimeContact from = meta.mEnvelopeContacts.mFromList.get(0);
            if (TextUtils.equals(from.mEmail, account)) {
                MailTimeContact recipient = meta.getFirstRecipient();
                if (recipient != null) from = recipient;
                vh.replyArrowView.setVisibility(View.VISIBLE);
            } else
                vh.replyArrowView.setVisibility(View.GONE);

            vh.nameView.setText(from.mName);
            vh.avatarView.setVisibility(View.VISIBLE);
            vh.avatarView.bindContact(from);
        } else {
            // With no sender the name is cleared and the avatar is made invisible, so it still
            // keeps its space in the layout.
            vh.replyArrowView.setVisibility(View.GONE);
            vh.nameView.setText("");
            vh.avatarView.setVisibility(View.INVISIBLE);
        }

        // The summary is parsed as HTML so its markup shows styled; an empty or null summary
        // clears the text so a recycled row does not keep old content.
        if (!TextUtils.isEmpty(thread.summary)) {
            Spanned line1 = Html.fromHtml(thread.summary);
            vh.descriptionView.setText(line1);
        } else {
            vh.descriptionView.setText("");
        }

        // Only an attachment flag of exactly 1 shows the attachment icon.
        if (thread.attachmentFlag == 1) vh.attachmentIcon.setVisibility(View.VISIBLE);
        else vh.attachmentIcon.setVisibility(View.GONE);

        // A new listener is set on every bind, so a recycled row opens the thread for its current
        // position.
        convertView.setOnClickListener(new ThreadClickListener2(this, position));
        return convertView;
    }
}
