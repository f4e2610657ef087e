/*
 * Completion callback for audio played straight from a click; it stores the
 * AttachmentClickListener that created it, yet does nothing when playback ends.
 */
package com.pelmezo.android.litecloud.ui.adapter;

import android.media.MediaPlayer;
import android.support.annotation.NonNull;

final class PlayCompletionListener implements MediaPlayer.OnCompletionListener {

  final AttachmentClickListener clickListener;

  PlayCompletionListener(@NonNull AttachmentClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public final void onCompletion(MediaPlayer mp) {
  }
}
