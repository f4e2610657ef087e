/*
 * Reacts to a tap in the album list by filling folderNames with the pictures of the chosen album.
 * It then retitles the screen and switches from the album list back to the picture grid.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.pelmezo.android.litecloud.R;

import java.util.List;

final class AlbumItemClickListener implements AdapterView.OnItemClickListener {
    final AlbumComposeActivity activity;

    AlbumItemClickListener(AlbumComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // folderNames is rebuilt from scratch on every tap, and the contains checks drop repeated
        // paths, so a path listed twice appears once.
        activity.folderNames.clear();
        // Row 0 is the all-pictures entry that AlbumLoadCallback inserts at the front of photos,
        // so that row lists selectedPaths rather than a single folder.
        if (position == 0) {
            activity.photoAdapter.selectedName = activity.getResources().getString(R.string.all_picture);
            activity.titleView.setText(activity.getResources().getString(R.string.all_picture));
            for (String path : activity.selectedPaths) {
                if (!activity.folderNames.contains(path)) {
                    activity.folderNames.add(path);
                }
            }
        } else {
            String cur = activity.photos.get(position).url;
            activity.titleView.setText(cur);
            activity.photoAdapter.selectedName = cur;
            // The row's url is the folder key into folderMap.
            List<String> folderPics = activity.folderMap.get(cur);
            for (String path : folderPics) {
                if (!activity.folderNames.contains(path)) {
                    activity.folderNames.add(path);
                }
            }
        }
        activity.albumListView.setVisibility(View.GONE);
        activity.gridView.setVisibility(View.VISIBLE);
        activity.folderAdapter.notifyDataSetChanged();
    }
}
