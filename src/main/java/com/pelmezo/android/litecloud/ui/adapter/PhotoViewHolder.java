/*
 * Caches a compose photo cell's image, selection icon and click area. It is created through the
 * package constructor, whose byte argument is ignored.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;

final class PhotoViewHolder {

    ImageView selectedIcon;
    SimpleDraweeView photoImage;
    RelativeLayout clickLayout;
    final ComposePhotoAdapter adapter;

    private PhotoViewHolder(ComposePhotoAdapter adapter) {
        this.adapter = adapter;
    }

    PhotoViewHolder(ComposePhotoAdapter adapter, byte flag) {
        this(adapter);
    }
}
