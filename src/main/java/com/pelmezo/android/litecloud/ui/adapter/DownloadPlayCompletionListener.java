/*
 * Completion callback for audio played after a download; it keeps its DownloadCallback but does
 * nothing when playback ends.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.media.MediaPlayer;

final class DownloadPlayCompletionListener implements MediaPlayer.OnCompletionListener {

  final DownloadCallback callback;

  DownloadPlayCompletionListener(DownloadCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void onCompletion(MediaPlayer mp) {
  }
}
