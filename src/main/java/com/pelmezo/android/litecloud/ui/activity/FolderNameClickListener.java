/*
 * Toggles between the album list and the picture grid when the folder name is tapped, so only one
 * of the two is visible at a time.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;

final class FolderNameClickListener implements View.OnClickListener {
    final AlbumComposeActivity activity;

    FolderNameClickListener(AlbumComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.albumListView.getVisibility() != View.VISIBLE) {
            // showAlbumList runs only when the list is about to open, before it becomes visible.
            activity.showAlbumList();
            activity.gridView.setVisibility(View.GONE);
            activity.albumListView.setVisibility(View.VISIBLE);
        } else {
            activity.albumListView.setVisibility(View.GONE);
            activity.gridView.setVisibility(View.VISIBLE);
        }
    }
}
