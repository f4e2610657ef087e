/*
 * Caches the views of one thread list row; ThreadListAdapter fills them when it inflates the row
 * and reads the holder back from the view tag when it recycles the row.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.android.litecloud.ui.others.ImageViewWithText;

final class ThreadViewHolder2 {
    ImageViewWithText avatarView;
    ImageView replyArrowView;
    TextView nameView;
    TextView titleView;
    TextView descriptionView;
    TextView dateView;
    TextView countView;
    ImageView attachmentIcon;
    final ThreadListAdapter adapter;

    ThreadViewHolder2(ThreadListAdapter adapter) {
        this.adapter = adapter;
    }
}
