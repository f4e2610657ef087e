/*
 * Hides the keyboard and toggles the photo grid and its more-photos icon. It starts loading photos
 * when none are loaded yet.
 */
package com.pelmezo.android.litecloud.ui.fragment;

import android.os.Build;
import android.view.View;

final class ExpandClickListener implements View.OnClickListener {
    final ComposerFragment fragment;

    ExpandClickListener(ComposerFragment composerFragment) {
        this.fragment = composerFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.hideKeyboard();
        this.fragment.photoGrid.setVisibility(this.fragment.photoGrid.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        this.fragment.morePhotoIcon.setVisibility(this.fragment.morePhotoIcon.getVisibility() != View.GONE ? View.GONE : View.VISIBLE);
        // A null or empty list triggers loading on every click, whether the grid just opened or
        // closed. From API 23, where permissions are granted at runtime, runCameraLoadTask is
        // called instead of opening the picker directly.
        if (this.fragment.photoPaths == null || this.fragment.photoPaths.size() <= 0) {
            if (Build.VERSION.SDK_INT >= 23) {
                this.fragment.runCameraLoadTask();
                return;
            }
            this.fragment.openFilePicker();
        }
    }
}
