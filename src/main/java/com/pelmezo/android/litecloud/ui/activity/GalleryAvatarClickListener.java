/*
 * Handles the gallery choice in the avatar dialog. On API 23 and later it asks the activity for
 * storage permission; on older releases it opens the image picker directly. The dialog closes
 * either way.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

final class GalleryAvatarClickListener implements View.OnClickListener {
    final AccountDetailsActivity activity;
    final Dialog dialog;

    GalleryAvatarClickListener(AccountDetailsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Runtime permissions start at API 23, so older devices go straight to the picker.
        if (Build.VERSION.SDK_INT >= 23) {
            this.activity.requestStoragePermission();
        } else {
            Intent photoPickerIntent = new Intent(
                    Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            );
            // The picked image comes back to the activity's onActivityResult with request code 3.
            this.activity.startActivityForResult(photoPickerIntent, 3);
        }
        this.dialog.dismiss();
    }
}
