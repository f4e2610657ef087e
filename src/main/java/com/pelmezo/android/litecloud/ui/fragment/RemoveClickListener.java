/*
 * Drops the attachment whose path is the clicked view's tag from the composer's selection, then
 * refreshes the photo grid.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.support.annotation.NonNull;
import android.view.View;

final class RemoveClickListener implements View.OnClickListener {
    final ComposerFragment fragment;

    RemoveClickListener(ComposerFragment composerFragment) {
        this.fragment = composerFragment;
    }

    @Override
    public final void onClick(@NonNull View view) {
        // The view must carry a tag, since toString on a null tag throws.
        this.fragment.onPhotoDeselected(view.getTag().toString());
        this.fragment.photoAdapter.selectedPaths.remove(view.getTag().toString());
        this.fragment.photoAdapter.notifyDataSetChanged();
    }
}
