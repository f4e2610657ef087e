/*
 * Caches the views of one thread row so MailThreadAdapter looks them up only once, at inflate
 * time. The adapter fills the view fields there, and the adapter reference never changes.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmezo.android.litecloud.ui.others.ImageViewWithText;

final class ThreadViewHolder {
    ImageViewWithText avatar;
    ImageView replyArrow;
    TextView nameView;
    TextView dateView;
    TextView titleView;
    TextView descriptionView;
    TextView countView;
    ImageView attachmentIcon;
    RelativeLayout markLayout;
    TextView readMarkView;
    RelativeLayout archiveLayout;
    RelativeLayout trashLayout;
    final MailThreadAdapter adapter;

    ThreadViewHolder(MailThreadAdapter adapter) {
        this.adapter = adapter;
    }
}
