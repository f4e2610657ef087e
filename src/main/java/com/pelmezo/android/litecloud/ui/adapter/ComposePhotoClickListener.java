/*
 * Toggles one photo's selection. It removes or adds the path in the adapter's selectedPaths,
 * notifies the listener if one is set, and swaps the cell's icon at once without a full list
 * refresh.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.graphics.BitmapFactory;
import android.view.View;

import com.pelmezo.android.litecloud.R;

final class ComposePhotoClickListener implements View.OnClickListener {
    final ComposePhotoAdapter adapter;
    final String photoPath;
    final PhotoViewHolder viewHolder;

    ComposePhotoClickListener(ComposePhotoAdapter adapter, String photoPath, PhotoViewHolder viewHolder) {
        this.adapter = adapter;
        this.photoPath = photoPath;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        // The list is changed before the listener runs, so the listener already sees the new
        // selection.
        if (adapter.selectedPaths.contains(photoPath)) {
            adapter.selectedPaths.remove(photoPath);
            if (adapter.listener != null)
                adapter.listener.onPhotoDeselected(photoPath);
            viewHolder.selectedIcon.setImageBitmap(BitmapFactory.decodeResource(adapter.context.getResources(), R.drawable.photo_unselected));
        } else {
            adapter.selectedPaths.add(photoPath);
            if (adapter.listener != null)
                adapter.listener.onPhotoSelected(photoPath);
            viewHolder.selectedIcon.setImageBitmap(BitmapFactory.decodeResource(adapter.context.getResources(), R.drawable.photo_selected));
        }
    }
}
