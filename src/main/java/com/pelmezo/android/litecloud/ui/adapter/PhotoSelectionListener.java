/*
 * Told when a photo path is added to or removed from the selection.
 */
package com.pelmezo.android.litecloud.ui.adapter;

public interface PhotoSelectionListener {
    void onPhotoSelected(String path);

    void onPhotoDeselected(String path);
}
