/*
 * On a playback error, resets the shared AudioPlayer.player and returns false, reporting the error
 * as unhandled.
 */
package com.pelmezo.android.litecloud.events;

import android.media.MediaPlayer;

final class AudioErrorListener implements MediaPlayer.OnErrorListener {

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        AudioPlayer.player.reset();
        return false;
    }
}
