/*
 * Finishes a single-image download on the Handler's thread: it hides the holder's progress bar and
 * loads the downloaded file into the holder's image view, passing the screen width from
 * ScreenSize.
 */
package com.pelmezo.android.litecloud.ui.chooser;

import android.view.View;

import com.pelmezo.android.litecloud.events.MediaUtils;
import com.pelmezo.android.litecloud.events.ScreenSize;

final class DownloadDoneRunnable implements Runnable {
    final DownloadCallback2 wrapper;
    final String path;

    DownloadDoneRunnable(final DownloadCallback2 callback, String path2) {
        wrapper = callback;
        path = path2;
    }

    @Override
    public final void run() {
        wrapper.holder.progressBar.setVisibility(View.GONE);
        MediaUtils.loadImage(wrapper.holder.imageView, path, ScreenSize.getInstance().getWidth());
    }
}
