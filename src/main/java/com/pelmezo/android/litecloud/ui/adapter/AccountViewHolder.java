/*
 * Holds the views of one account-style row, plus the SearchResultAdapter given as its owner at
 * construction; the view fields are package-private and are filled directly from inside the
 * package.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.android.litecloud.ui.others.ImageViewWithText;

public final class AccountViewHolder {
  final SearchResultAdapter owner;


  public AccountViewHolder(final SearchResultAdapter owner) {
    this.owner = owner;
  }

  TextView nameView;
  TextView emailView;
  TextView dateView;
  TextView statusView;
  TextView countView;
  ImageView notificationIcon;
  ImageViewWithText avatarView;
}
