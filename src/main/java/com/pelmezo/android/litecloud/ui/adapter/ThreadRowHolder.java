package com.pelmezo.android.litecloud.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.android.litecloud.ui.others.ImageViewWithText;

/**
 * View cache for a AccountListAdapter row, holding the avatar, name, size and icon views.
 */
public final class ThreadRowHolder {

    public ThreadRowHolder(AccountListAdapter adapter) {
        this.adapter = adapter;
    }

    ImageViewWithText avatar;
    TextView nameView;
    TextView sizeView;
    ImageView iconView;
    final AccountListAdapter adapter;

}
