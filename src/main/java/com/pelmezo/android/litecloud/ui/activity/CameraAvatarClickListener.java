/*
 * Handles the camera choice in the avatar dialog. On API 23 and later it asks the activity to
 * request camera permission; on older releases it opens the camera straight into the activity's
 * cameraFile. The dialog closes in both cases.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.app.Dialog;
import android.os.Build;
import android.view.View;

import com.pelmezo.android.litecloud.events.FileUtils;

final class CameraAvatarClickListener implements View.OnClickListener {
    final AccountDetailsActivity activity;
    final Dialog dialog;

    CameraAvatarClickListener(AccountDetailsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Runtime permissions start at API 23, so older devices need no request.
        if (Build.VERSION.SDK_INT >= 23) {
            this.activity.requestCameraPermission();
        } else {
            FileUtils.openCamera(this.activity, this.activity.cameraFile);
        }
        this.dialog.dismiss();
    }
}
