/*
 * Plays audio from a URL through one shared static MediaPlayer that every caller reuses. play
 * creates the player on first use, with AudioErrorListener attached, or resets it for a new
 * source; it then prepares synchronously and starts. If setup fails, play calls the caller's
 * completion listener anyway, so callers continue as if playback had ended. pause and resume
 * coordinate through the static paused flag. release drops the player, so the next play builds a
 * new one and reattaches the error listener.
 */
package com.pelmezo.android.litecloud.events;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.Nullable;

import java.io.IOException;

public final class AudioPlayer {
    /**
     * Null until the first play and again after release; AudioErrorListener also resets it on
     * errors.
     */
    @Nullable
    public static MediaPlayer player;

    /**
     * Set only when pause actually pauses a playing player; resume clears it, so resume does
     * nothing unless a pause came first.
     */
    public static boolean paused;

    private static MediaPlayer getPlayer() {
        return player;
    }

    public static void play(String url, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnErrorListener(new AudioErrorListener());
        } else {
            player.reset();
        }

        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(onCompletionListener);
            player.setDataSource(url);
            // prepare() blocks until the source is ready, which for a remote URL includes network
            // time on the calling thread.
            player.prepare();
            player.start();
            return;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when setup threw: the completion callback runs with the reset player, so a
        // caller waiting for the end of playback is not left waiting.
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(player);
        }
    }

    private static void pause() {
        if ((player != null) && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    private static void resume() {
        if ((player != null) && paused) {
            player.start();
            paused = false;
        }
    }

    private static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
