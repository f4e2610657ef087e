/*
 * Opens a dialog with no title that lets the user pick a new avatar from the gallery or the
 * camera, or cancel. Each of the three option views gets its own listener holding the same dialog,
 * so any of them can close it.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;
import com.pelmezo.android.litecloud.events.ScreenSize;

final class AvatarClickListener implements View.OnClickListener {
    final AccountDetailsActivity activity;

    AvatarClickListener(AccountDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final AccountDetailsActivity activity = this.activity;
        final Dialog dialog = new Dialog(activity);
        // requestWindowFeature must run before setContentView, so it comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View view = LayoutInflater.from(activity).inflate(R.layout.item_select_avatar, null);
        TextView pictureTV = (TextView) view.findViewById(R.id.pictureTV);
        TextView cameraTV = (TextView) view.findViewById(R.id.cameraTV);
        TextView cancelTV = (TextView) view.findViewById(R.id.avatar_cancelTV);
        pictureTV.setOnClickListener(new GalleryAvatarClickListener(activity, dialog));
        cameraTV.setOnClickListener(new CameraAvatarClickListener(activity, dialog));
        cancelTV.setOnClickListener(new CancelDialogClickListener(activity, dialog));
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog takes three quarters of the screen width
        int width = (int) ScreenSize.getInstance().getWidth();
        // Dividing before multiplying works in whole numbers: a width of 1080 gives 270 * 3 = 810,
        // and 1081 also gives 810.
        params.width = width / 4 * 3;
        window.setAttributes(params);
        dialog.show();
    }
}
