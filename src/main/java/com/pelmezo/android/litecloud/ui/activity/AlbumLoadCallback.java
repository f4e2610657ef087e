/*
 * Receives the result of a picture scan and loads it into AlbumComposeActivity. It stores the
 * folder map and the full picture list, then builds one album entry per folder. An all-pictures
 * entry goes at the front, folderNames is filled with every picture, and folderAdapter is told to
 * refresh.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.support.annotation.NonNull;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.ScanCallback;
import com.pelmezo.android.litecloud.localmodel.ListEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AlbumLoadCallback implements ScanCallback {
    final AlbumComposeActivity activity;

    AlbumLoadCallback(AlbumComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanComplete(HashMap<String, List<String>> foldersMap, @NonNull ArrayList<String> allPics) {
        activity.folderMap = foldersMap;
        activity.selectedPaths = allPics;
        // One entry per folder, showing its first picture and the picture count
        List<ListEntry> listEntries;
        if (foldersMap.size() == 0) {
            listEntries = new ArrayList<>();
        } else {
            listEntries = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : foldersMap.entrySet()) {
                ListEntry folderEntry = new ListEntry();
                String folder = entry.getKey();
                List<String> pics = entry.getValue();
                folderEntry.url = folder;
                // In these entries url holds the folder key, position holds the count and title
                // holds the first path; a folder with 3 pictures gets position 3.
                folderEntry.position = pics.size();
                folderEntry.title = pics.get(0);
                listEntries.add(folderEntry);
            }
        }
        for (ListEntry listEntry : listEntries) {
            if (!activity.photos.contains(listEntry)) {
                activity.photos.add(listEntry);
            }
        }
        ListEntry listEntry = new ListEntry();
        listEntry.url = activity.getString(R.string.all_picture);
        listEntry.title = allPics.isEmpty() ? null : allPics.get(0);
        // This entry is inserted at index 0 after the folder entries, which is why
        // AlbumItemClickListener treats row 0 as all pictures; with no pictures its title is null.
        activity.photos.add(0, listEntry);
        for (String path : allPics) {
            if (!activity.folderNames.contains(path)) {
                activity.folderNames.add(path);
            }
        }
        activity.folderAdapter.notifyDataSetChanged();
    }
}
