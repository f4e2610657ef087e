/*
 * Closes the video player activity as soon as playback reaches the end, so a finished video
 * returns the user to the previous screen.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoPlayerActivity activity;

    VideoCompletionListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.activity.finish();
    }
}
