/*
 * Holds its AttachmentAdapter, fixed at construction, and an AttachmentLayout field that the
 * constructor leaves null.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.support.annotation.NonNull;

import com.pelmezo.android.litecloud.ui.others.AttachmentLayout;

public final class AttachmentHolder {

  final AttachmentAdapter adapter;
  AttachmentLayout layout;

  public AttachmentHolder(@NonNull AttachmentAdapter adapter) {
    this.adapter = adapter;
  }
}
