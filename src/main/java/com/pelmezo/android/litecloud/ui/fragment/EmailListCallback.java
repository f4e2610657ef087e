/*
 * Merges scanned paths into the composer's photo list and refreshes the adapter. The map argument
 * is ignored.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.support.annotation.NonNull;

import com.pelmezo.android.litecloud.events.ScanCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class EmailListCallback implements ScanCallback {
    final ComposerFragment fragment;

    EmailListCallback(ComposerFragment composerFragment) {
        this.fragment = composerFragment;
    }

    @Override
    public final void onScanComplete(HashMap<String, List<String>> map, @NonNull ArrayList<String> arrayList) {
        for (String path : arrayList) {
            // List contains is linear, so the dedup check costs quadratic time. Existing [a, b]
            // plus scan [b, c] gives [a, b, c], keeping the order.
            if (!this.fragment.photoPaths.contains(path)) {
                this.fragment.photoPaths.add(path);
            }
        }
        this.fragment.photoAdapter.notifyDataSetChanged();
    }
}
