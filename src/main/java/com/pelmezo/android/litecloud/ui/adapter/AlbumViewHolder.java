/*
 * Holds the thumbnail, name, count and select-icon views of one album row, so AlbumListAdapter can
 * rebind a recycled row without repeated view lookups; the fields are package-private and filled
 * by the adapter.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public final class AlbumViewHolder {
  final AlbumListAdapter owner;

  public AlbumViewHolder(final AlbumListAdapter owner) {
    this.owner = owner;
  }

  SimpleDraweeView albumImage;
  TextView nameView;
  TextView countView;
  ImageView selectIcon;
}
