/*
 * Keeps the AttachmentAdapter plus avatar, title and subtitle views for one item; the constructor
 * leaves every view null.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemHolder {
  final AttachmentAdapter adapter;
  ImageView avatar;
  TextView titleView;
  TextView subtitleView;

  public ItemHolder(@NonNull AttachmentAdapter adapter) {
    this.adapter = adapter;
  }
}
