/*
 * Supplies an AdapterView with mail search results, one row per MessageFolderPair, marking the
 * first case-insensitive match of the current keyword in the contact name, folder name and
 * subject. getView builds a row, fills an AccountViewHolder, binds the counterpart contact,
 * folder, subject and formatted receive date, and attaches a ThreadClickListener carrying the
 * thread id. highlightText uses indexOfIgnoreCase to find the match and wraps it in escaped HTML.
 * updateItems swaps the list and keyword together and triggers a redraw.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.pelmezo.android.litecloud.events.MailUtils;
import com.pelmezo.android.litecloud.localmodel.MailTimeContact;
import com.pelmezo.android.litecloud.localmodel.MessageFolderPair;
import com.pelmezo.android.litecloud.ui.others.ImageViewWithText;

import java.util.List;

/**
 * 邮件搜索到的结果展示列表
 */
public final class SearchResultAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<MessageFolderPair> items;
    Context context;
    String keyword;
    String headerText;
    String footerText;

    /**
     * Public constructor
     */
    public SearchResultAdapter(final Context context, final List<MessageFolderPair> items, final String keyword, final String headerText, final String footerText) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        // Must not be null: highlightText reads its length for every non-empty field.
        this.keyword = keyword;
        this.headerText = headerText;
        this.footerText = footerText;
    }

    @Override
    public final int getCount() {
        // items must not be null, because size() is called on it directly.
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The row position doubles as the item id, so an id points to a different message once
        // updateItems replaces the list.
        return i;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds a new holder and inflates a new row, replacing whatever convertView was
        // passed in.
        final AccountViewHolder holder = new AccountViewHolder(this);

        convertView = inflater.inflate(R.layout.item_global_search, null);

        holder.avatarView = (ImageViewWithText) convertView.findViewById(R.id.conversation_avatar);
        holder.notificationIcon = (ImageView) convertView.findViewById(R.id.reply_arrow);
        holder.emailView = (TextView) convertView.findViewById(R.id.conversation_name);
        holder.nameView = (TextView) convertView.findViewById(R.id.conversation_title);
        holder.countView = (TextView) convertView.findViewById(R.id.conversation_description);
        holder.dateView = (TextView) convertView.findViewById(R.id.conversation_date);
        holder.statusView = (TextView) convertView.findViewById(R.id.conversation_count);

        convertView.setTag(holder);

        /* Bind data to views. */

        holder.statusView.setVisibility(View.GONE);

        // Bind the sender name + avatar.
        if (items.get(position).meta.mEnvelopeContacts.mFromList.size() > 0) {
            // The "from" email.
            MailTimeContact from = items.get(position).meta.mEnvelopeContacts.mFromList.get(0);
            // Compared with the first sender to tell whether this mail was sent by the account
            // owner.
            final String ownerEmail = items.get(position).meta.mOwnerEmail;

            // When the owner sent the mail, show the other contact and the reply arrow.
            if (TextUtils.equals(from.mEmail, ownerEmail)) {
                // For an outgoing mail the row shows the first recipient instead; if there is
                // none, it falls back to the sender, and the reply arrow is still shown.
                from = items.get(position).meta.getFirstRecipient();
                if (from == null) {
                    from = items.get(position).meta.mEnvelopeContacts.mFromList.get(0);
                }
                holder.notificationIcon.setVisibility(View.VISIBLE);
            } else {
                holder.notificationIcon.setVisibility(View.GONE);
            }
            highlightText(from.mName, holder.emailView);
            holder.avatarView.bindContact(from);
        }

        /** folder name */
        highlightText(items.get(position).folderName, holder.countView);
        // Bind the email subject + highlight if needed.
        /** title--mail subject */
        highlightText(items.get(position).meta.mSubject, holder.nameView);
        /** receive time */
        holder.dateView.setText(MailUtils.formatTimestamp(items.get(position).meta.mReceiveDate));

        // Thread id captured for the click listener attached at the end, so a row's click is tied
        // to its thread, not its position.
        final long id = items.get(position).meta.mThreadId;

        // Bind the sender name + avatar.
        if (items.get(position).meta.mEnvelopeContacts.mFromList.size() > 0) {
            // The "from" email.
            MailTimeContact from = items.get(position).meta.mEnvelopeContacts.mFromList.get(0);
            final String ownerEmail = items.get(position).meta.mOwnerEmail;

            if (TextUtils.equals(from.mEmail, ownerEmail)) {
                from = items.get(position).meta.getFirstRecipient();
                if (from == null) {
                    from = items.get(position).meta.mEnvelopeContacts.mFromList.get(0);
                }
                holder.notificationIcon.setVisibility(View.VISIBLE);
            } else {
                holder.notificationIcon.setVisibility(View.GONE);
            }
            highlightText(from.mName, holder.emailView);
            holder.avatarView.bindContact(from);
        }

        /** folder name */
        highlightText(items.get(position).folderName, holder.countView);
        // Bind the email subject + highlight if needed.
        /** title--mail subject */
        highlightText(items.get(position).meta.mSubject, holder.nameView);
        String date = MailUtils.formatTimestamp(items.get(position).meta.mReceiveDate);
        /** receive time */
        holder.dateView.setText(date);

        convertView.setOnClickListener(new ThreadClickListener(this, id));

        return convertView;
    }

    /**
     * 邮件关键字高亮显示
     */
    private void highlightText(@NonNull String text, @NonNull TextView view){
        // Empty or null text hides the view, so a row with no subject or folder name collapses
        // that line.
        if(TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);

            final Spanned ss;
            // Only the first match is marked; e.g. text "Hello World" with keyword "wor" gives
            // begin 6, end 3, and the pieces "Hello ", "Wor" and "ld", the middle one underlined
            // in red.
            int begin = indexOfIgnoreCase(text, keyword);
            if (begin >= 0) {
                // end is the match length, not an end index: the match spans begin to begin + end,
                // which fits in text because indexOfIgnoreCase only returns positions where the
                // whole keyword fits.
                int end = keyword.length();
                // Each piece is escaped on its own before the tags are added, so characters like <
                // or & in the mail text show literally and cannot break the markup, and the match
                // keeps the text's own casing.
                ss = Html.fromHtml(TextUtils.htmlEncode(text.substring(0, begin)) + "<u><font color="
                        + "#FF0000" + ">" + TextUtils.htmlEncode(text.substring(begin, begin + end)) + "</font></u>"
                        + TextUtils.htmlEncode(text.substring(begin + end, text.length())));
            } else {
                // Unmatched text still goes through Html.fromHtml, so both branches escape the text
                // and parse it as HTML.
                ss = Html.fromHtml(TextUtils.htmlEncode(text));
            }
            view.setText(ss);
        }

    }

    private static int indexOfIgnoreCase(String text, String key) {
        // The bound stops where the rest of text is shorter than key, so a key longer than text
        // returns -1 at once, and an empty key matches at 0, giving an empty marked span.
        for (int i = 0; i + key.length() <= text.length(); i++) {
            if (text.regionMatches(true, i, key, 0, key.length())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 更新修改后的items和关键字
     */
    public final void updateItems(final List<MessageFolderPair> items, String key) {
        // The list is kept by reference and the keyword is replaced in the same call, so the
        // redraw triggered below highlights the new results with the new keyword.
        this.items = items;
        this.keyword = key;
        notifyDataSetChanged();
    }
}
