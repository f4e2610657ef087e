/*
 * Holds the container, name and check views of one account list row, along with the
 * AccountListAdapter2 that built it.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AccountListViewHolder {
    LinearLayout container;
    TextView nameView;
    ImageView checkView;
    final AccountListAdapter2 adapter;

    public AccountListViewHolder(AccountListAdapter2 adapter) {
        this.adapter = adapter;
    }
}
