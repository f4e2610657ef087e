/*
 * After an image download, hides the progress bar and loads the file at the given path into the
 * single-image view, using the screen width from ScreenSize.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.view.View;

import com.pelmezo.android.litecloud.events.MediaUtils;
import com.pelmezo.android.litecloud.events.ScreenSize;

final class ImageLoadRunnable implements Runnable {
    final DownloadCallback callback;
    final String path;

    ImageLoadRunnable(DownloadCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    @Override
    public final void run() {
        callback.holder.downloadProgress.setVisibility(View.GONE);
        ScreenSize.getInstance();
        MediaUtils.loadImage(callback.holder.singleImage, path, ScreenSize.getWidth());
    }
}
