/*
 * Once the media player has prepared the video, hides the loading progress dialog and starts the
 * video view, so playback begins only after preparation is complete.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.widget.VideoView;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoPlayerActivity activity;
    final ProgressDialog progressDialog;
    final VideoView videoView;

    VideoPreparedListener(VideoPlayerActivity activity, ProgressDialog progressDialog, VideoView videoView) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.videoView = videoView;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        // The dialog is dismissed before start, so the loading indicator never covers the playing
        // video.
        this.progressDialog.dismiss();
        this.videoView.start();
    }
}
